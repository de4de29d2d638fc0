/*
 * Lists the subcategories of one category in a three-column grid and its products in a
 * single-column list, both filled by observers on MainViewModel LiveData after loadData queries by
 * the category id. Tapping a subcategory stores it in childCategory and asks for its children; the
 * childCategoriesData observer then opens either a nested CategoriesActivity or a ProductsActivity
 * for it. Tapping a product opens ProductDetailFragment, and closing that dialog reloads both
 * lists and refreshes the cart badge.
 */
package uz.bdmgroup.bdmsale.screen.main.categories

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import kotlinx.android.synthetic.main.activity_categories.*
import q.rorbin.badgeview.QBadgeView
import uz.bdmgroup.bdmsale.App
import uz.bdmgroup.bdmsale.R
import uz.bdmgroup.bdmsale.base.BaseActivity
import uz.bdmgroup.bdmsale.model.CategoryModel
import uz.bdmgroup.bdmsale.model.ProductModel
import uz.bdmgroup.bdmsale.screen.main.MainViewModel
import uz.bdmgroup.bdmsale.screen.main.MainViewModelFactory
import uz.bdmgroup.bdmsale.screen.main.productdetail.ProductDetailCallback
import uz.bdmgroup.bdmsale.screen.main.productdetail.ProductDetailFragment
import uz.bdmgroup.bdmsale.screen.main.products.ProductsActivity
import uz.bdmgroup.bdmsale.screen.main.scanner.ScannerActivity
import uz.bdmgroup.bdmsale.utils.Prefs
import uz.bdmgroup.bdmsale.view.adapter.BaseAdapterListener
import uz.bdmgroup.bdmsale.view.adapter.CategoriesAdapter
import uz.bdmgroup.bdmsale.view.adapter.DBProductsAdapter

class CategoriesActivity : BaseActivity() {
    lateinit var viewModel: MainViewModel
    lateinit var category: CategoryModel
    /**
     * Stays null until a subcategory tile is tapped, and the childCategoriesData observer
     * navigates only once it is set.
     */
    var childCategory: CategoryModel? = null
    var adapter: CategoriesAdapter? = null

    override fun getLayout(): Int {
        return R.layout.activity_categories
    }

    override fun initViews() {
        viewModel = ViewModelProvider(
            this,
            MainViewModelFactory(App.app)
        ).get(MainViewModel::class.java)

        // The launching intent must carry a CategoryModel under extra_data; the title and loadData
        // both depend on it, and the cast fails if it is missing.
        category = intent.getSerializableExtra("extra_data") as CategoryModel

        // Each emission rebuilds the adapter from the current LiveData value rather than from the
        // emitted list itself.
        viewModel.dbCategoriesData.observe(this) {
            setDBCategoriesData()
        }

        viewModel.dbProductsData.observe(this) {
            setProducts()
        }

        // A category with children opens another category list, otherwise its products
        viewModel.childCategoriesData.observe(this) { res ->
            if (childCategory != null) {
                // Reaching here means childCategory holds the clicked item. If it has children,
                // another copy of this screen opens for it; otherwise its products open.
                if (res.size != 0) {
                    startActivity(
                        Intent(this@CategoriesActivity, CategoriesActivity::class.java).putExtra(
                            "extra_data",
                            childCategory
                        )
                    )
                } else {
                    startActivity(
                        Intent(
                            this@CategoriesActivity,
                            ProductsActivity::class.java
                        ).putExtra("extra_data", childCategory)
                    )
                }
            }
        }

        tvTitle.text = category.title

        imgBack.setOnClickListener {
            finish()
        }

        imgCart.setOnClickListener {
            onClickCartButton()
        }

        imgSearch.setOnClickListener {
            startActivity(Intent(this, ProductsActivity::class.java))
        }

        imgScanner.setOnClickListener {
            startActivity(Intent(this, ScannerActivity::class.java))
        }
    }

    override fun initData() {
    }

    override fun loadData() {
        // Results reach the screen through the dbCategoriesData and dbProductsData observers
        // registered in initViews, which rebuild the lists.
        viewModel.getDBCategories(category.id)
        viewModel.getProductsByKeywordAndCategory("", category.id)
    }

    override fun updateData() {
    }

    fun setDBCategoriesData() {
        if (viewModel.dbCategoriesData.value != null) {
            // A new layout manager and CategoriesAdapter are created on every emission and replace
            // the previous ones, so a reload redraws the whole grid.
            recycler.layoutManager = GridLayoutManager(this, 3)
            adapter = CategoriesAdapter(viewModel.dbCategoriesData.value ?: emptyList(), object : BaseAdapterListener {
                override fun onClickItem(item: Any?) {
                    if (item is CategoryModel) {
                        // category stays the one in the title, so a later loadData() queries it again.
                        childCategory = item
                        viewModel.getChildCategories(item.id)
                    }
                }
            })
            recycler.adapter = adapter
        }
    }

    fun setProducts() {
        if (viewModel.dbProductsData.value != null) {
            // The product list is also rebuilt from scratch each time; this adapter is kept only
            // in a local value, unlike the categories adapter field.
            recyclerProducts.layoutManager = GridLayoutManager(this, 1)
            val adapter = DBProductsAdapter(viewModel.dbProductsData.value ?: emptyList(), object : BaseAdapterListener {
                override fun onClickItem(item: Any?) {
                    if (item is ProductModel) {
                        showAdd2CartDialog(item)
                    }
                }
            })
            recyclerProducts.adapter = adapter
        }
    }

    fun showAdd2CartDialog(item: ProductModel) {
        val dialog = ProductDetailFragment.newInstance(item, object : ProductDetailCallback {
            override fun onDismissListener() {
                // Reloading after the dialog closes re-runs both queries for category, so the grid
                // and the product list are rebuilt.
                loadData()

                // The badge shows the number of entries in the stored cart list, e.g. a cart list
                // with 3 entries shows "3"; a new QBadgeView is bound to imgCart on each
                // dismissal.
                QBadgeView(this@CategoriesActivity)
                    .bindTarget(imgCart)
                    .setBadgeText(Prefs.getCartList().size.toString())
            }
        })

        dialog.show(supportFragmentManager, dialog.tag)
    }
}
