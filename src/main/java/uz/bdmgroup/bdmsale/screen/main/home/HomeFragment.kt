/*
 * Builds the home screen: a three-column grid of categories with a search box, a one-column
 * product list, and navigation into a tapped category. loadData starts two requests: one for
 * categories from local storage and one for products. When local categories arrive, the grid is
 * rebuilt and getCategories is called; its result is saved with insertAllCategories and replaces
 * the grid items. Tapping a category stores it and asks for its children. The reply opens
 * CategoriesActivity when there are children and ProductsActivity otherwise. Product taps open
 * ProductDetailFragment. EventBus registration runs from onCreate to onDestroy.
 */
package uz.bdmgroup.bdmsale.screen.main.home

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.android.synthetic.main.fragment_home.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import uz.bdmgroup.bdmsale.App
import uz.bdmgroup.bdmsale.R
import uz.bdmgroup.bdmsale.base.BaseFragment
import uz.bdmgroup.bdmsale.base.showError
import uz.bdmgroup.bdmsale.model.CategoryModel
import uz.bdmgroup.bdmsale.model.EventModel
import uz.bdmgroup.bdmsale.model.ProductModel
import uz.bdmgroup.bdmsale.screen.main.MainViewModel
import uz.bdmgroup.bdmsale.screen.main.MainViewModelFactory
import uz.bdmgroup.bdmsale.screen.main.categories.CategoriesActivity
import uz.bdmgroup.bdmsale.screen.main.productdetail.ProductDetailCallback
import uz.bdmgroup.bdmsale.screen.main.productdetail.ProductDetailFragment
import uz.bdmgroup.bdmsale.screen.main.products.ProductsActivity
import uz.bdmgroup.bdmsale.view.adapter.BaseAdapterListener
import uz.bdmgroup.bdmsale.view.adapter.CategoriesAdapter
import uz.bdmgroup.bdmsale.view.adapter.DBProductsAdapter

class HomeFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    override fun getLayout(): Int = R.layout.fragment_home

    lateinit var viewModel: MainViewModel

    /**
     * setDBCategoriesData replaces this each time local categories arrive. The fetch observer and
     * the search watcher update whichever instance is current, and do nothing while it is null.
     */
    var adapter: CategoriesAdapter? = null
    /**
     * Holds the last tapped category. The child-categories observer needs it to choose and fill
     * the next screen, and ignores results while it is null.
     */
    var category: CategoryModel? = null

    override fun setupViews() {
        viewModel =
            ViewModelProvider(
                this,
                MainViewModelFactory(App.app)
            ).get(MainViewModel::class.java)

        viewModel.error.observe(this, Observer {
            activity?.let { a -> a.showError(it) }
        })

        viewModel.categoriesData.observe(this, Observer {
            // The fetched list is saved first and then shown, which replaces the full local list
            // that setDBCategoriesData put in the adapter.
            viewModel.insertAllCategories(it)

            // only top-level categories
            adapter?.updateItems(it.filter { it.parent_id == "" })
        })

        // Each local emission rebuilds the grid first and then starts a fetch, so stored
        // categories appear before fetched ones.
        viewModel.dbCategoriesData.observe(this, Observer {
            setDBCategoriesData()

            viewModel.getCategories()
        })

        viewModel.dbProductsData.observe(this, Observer {
            setProducts()
        })

        // For example, a tapped category with 2 children opens CategoriesActivity, and one with 0
        // children opens ProductsActivity. Both get the CategoryModel under "extra_data".
        viewModel.childCategoriesData.observe(this, Observer {
            category?.let { c ->
                if (it.size != 0)
                    activity?.let { a ->
                        a.startActivity(
                            Intent(
                                a,
                                CategoriesActivity::class.java
                            ).putExtra(
                                "extra_data",
                                c
                            )
                        )
                    }
                else
                    activity?.let { a ->
                        a.startActivity(
                            Intent(
                                a,
                                ProductsActivity::class.java
                            ).putExtra(
                                "extra_data",
                                c
                            )
                        )
                    }
            }
        })

        view!!.swipe.setOnRefreshListener(this)

        // Search filters the local category list by title, ignoring case. Typing "ph" becomes
        // "PH", which matches the title "Phones". Unlike the fetch observer, it matches categories
        // at any level.
        view!!.edSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val content = view!!.edSearch.text.toString().toUpperCase()
                adapter?.updateItems(viewModel.dbCategoriesData.value?.filter {
                    it.title.toUpperCase().contains(content)
                } ?: emptyList())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * The two requests are independent, and each one fills its own LiveData and observer.
     */
    override fun loadData() {
        viewModel.getDBCategories()
        viewModel.getProductsByKeywordAndCategory("", "")
    }

    /**
     * Left empty because categories and products are drawn by their own observer-driven setters.
     */
    override fun setData() {

    }

    /**
     * Builds a new adapter over the whole local list, not only the top-level categories.
     */
    fun setDBCategoriesData() {
        if (viewModel.dbCategoriesData.value == null) return
        view!!.recyclerCategories.layoutManager =
            GridLayoutManager(activity, 3)
        adapter = CategoriesAdapter(
            viewModel.dbCategoriesData.value ?: emptyList(),
            object : BaseAdapterListener {
                override fun onClickItem(item: Any?) {
                    if (item is CategoryModel) {
                        category = item
                        // The child-categories reply arrives asynchronously through
                        // childCategoriesData, which reads category to decide where to go.
                        viewModel.getChildCategories(category?.id ?: "")
                    }
                }
            }
        )
        view!!.recyclerCategories.adapter = adapter
    }

    fun setProducts() {
        // Until a first product list arrives, the recycler keeps whatever adapter it already had.
        if (viewModel.dbProductsData.value == null) return

        view!!.recyclerProducts.layoutManager = GridLayoutManager(activity, 1)
        view!!.recyclerProducts.adapter = DBProductsAdapter(viewModel.dbProductsData.value
            ?: emptyList(), object : BaseAdapterListener {
            override fun onClickItem(item: Any?) {
                if (item is ProductModel) {
                    showAdd2CartDialog(item)
                }
            }
        })
    }

    /**
     * The spinner is stopped at once, because this screen does not observe progress.
     */
    override fun onRefresh() {
        view!!.swipe.isRefreshing = false
        loadData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(event: EventModel<Int>) {
        // Only event codes 3 and 8 are handled, and they refresh products only, leaving categories
        // unchanged.
        if (event.event == 3 || event.event == 8) {
            viewModel.getProductsByKeywordAndCategory("", "")
        }
    }

    /**
     * Dismissing the dialog calls loadData, which reloads both categories and products, unlike
     * onEvent.
     */
    fun showAdd2CartDialog(item: ProductModel) {
        val fragment = ProductDetailFragment.newInstance(item, object : ProductDetailCallback {
            override fun onDismissListener() {
                loadData()
            }
        })
        fragment.show(activity?.supportFragmentManager!!, fragment.tag)
    }

}
