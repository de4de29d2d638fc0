/*
 * Shows the favourite products in a one-column list and reloads them on swipe, on some bus events,
 * and when the product detail dialog closes. The view model's progress drives the swipe spinner,
 * and its errors are shown through the host activity. Each new favourites value rebuilds the
 * adapter through setData. Tapping a product opens ProductDetailFragment as a dialog. The fragment
 * is registered on the default EventBus from onCreate until onDestroy.
 */
package uz.bdmgroup.bdmsale.screen.main.favourites

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.android.synthetic.main.fragment_favourites.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import uz.bdmgroup.bdmsale.App
import uz.bdmgroup.bdmsale.R
import uz.bdmgroup.bdmsale.base.BaseFragment
import uz.bdmgroup.bdmsale.base.showError
import uz.bdmgroup.bdmsale.model.EventModel
import uz.bdmgroup.bdmsale.model.ProductModel
import uz.bdmgroup.bdmsale.screen.main.MainViewModel
import uz.bdmgroup.bdmsale.screen.main.MainViewModelFactory
import uz.bdmgroup.bdmsale.screen.main.productdetail.ProductDetailCallback
import uz.bdmgroup.bdmsale.screen.main.productdetail.ProductDetailFragment
import uz.bdmgroup.bdmsale.view.adapter.BaseAdapterListener
import uz.bdmgroup.bdmsale.view.adapter.DBProductsAdapter

class FavouritesFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    override fun getLayout(): Int = R.layout.fragment_favourites

    /**
     * Assigned in setupViews; loadData, onEvent and the dismiss callback all need it, so
     * setupViews must run before any of them.
     */
    lateinit var viewModel: MainViewModel

    override fun setupViews() {
        // Scoped to this fragment, so this MainViewModel is not the same instance as the one
        // HomeFragment gets.
        viewModel =
            ViewModelProvider(
                this,
                MainViewModelFactory(App.app)
            ).get(MainViewModel::class.java)

        viewModel.progress.observe(this, Observer {
            view!!.swipe.isRefreshing = it
        })

        viewModel.error.observe(this, Observer {
            activity?.let { a -> a.showError(it) }
        })

        // The emitted list is ignored; setData reads the current value back from the LiveData.
        viewModel.favouriteProductsData.observe(this, Observer {
            setData()
        })

        view!!.swipe.setOnRefreshListener(this)
    }

    override fun loadData() {
        viewModel.getFavouriteProducts()
    }

    override fun setData() {
        // Until a first list arrives, the recycler keeps whatever adapter it already had.
        if (viewModel.favouriteProductsData.value == null) return

        // Every update installs a new layout manager and adapter instead of changing the items in
        // place.
        view!!.recycler.layoutManager = GridLayoutManager(activity, 1)
        view!!.recycler.adapter = DBProductsAdapter(viewModel.favouriteProductsData.value
            ?: emptyList(), object : BaseAdapterListener {
            override fun onClickItem(item: Any?) {
                if (item is ProductModel){
                    showAdd2CartDialog(item)
                }
            }
        })
    }

    /**
     * Only the request is started here; the spinner stops when progress emits false.
     */
    override fun onRefresh() {
        loadData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Checked first because EventBus throws if the same subscriber is registered twice.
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
        // Only event codes 4 and 5 trigger a reload; any other code is ignored.
        if (event.event == 4 || event.event == 5) {
            loadData()

        }
    }

    /**
     * The callback reloads favourites after the dialog closes, so changes made there show in the
     * list.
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
