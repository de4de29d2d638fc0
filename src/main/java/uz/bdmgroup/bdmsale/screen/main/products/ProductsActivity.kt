/*
 * Shows a searchable, refreshable product list from the view model, limited to one category when
 * the launching intent carries "extra_data". Each change to the search text stores the keyword and
 * calls loadData, which picks the all-products query or the category query. When results arrive in
 * the view model's LiveData, initData rebuilds the recycler adapter. The swipe spinner follows the
 * view model's progress flag, and errors are shown as they come in. EventBus registration starts
 * in initViews and ends in onDestroy; events can clear prefs and restart at the splash screen,
 * reload the list or refresh the cart badge.
 */
package uz.bdmgroup.bdmsale.screen.main.products

import android.content.Intent
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.widget.ImageView
import android.widget.RadioButton
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.android.synthetic.main.activity_productes.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView
import uz.bdmgroup.bdmsale.App
import uz.bdmgroup.bdmsale.R
import uz.bdmgroup.bdmsale.base.BaseActivity
import uz.bdmgroup.bdmsale.base.showError
import uz.bdmgroup.bdmsale.model.CategoryModel
import uz.bdmgroup.bdmsale.model.EventModel
import uz.bdmgroup.bdmsale.model.ProductModel
import uz.bdmgroup.bdmsale.screen.main.MainViewModel
import uz.bdmgroup.bdmsale.screen.main.MainViewModelFactory
import uz.bdmgroup.bdmsale.screen.main.productdetail.ProductDetailCallback
import uz.bdmgroup.bdmsale.screen.main.productdetail.ProductDetailFragment
import uz.bdmgroup.bdmsale.screen.main.scanner.ScannerActivity
import uz.bdmgroup.bdmsale.screen.splash.SplashActivity
import uz.bdmgroup.bdmsale.utils.Prefs
import uz.bdmgroup.bdmsale.view.adapter.BaseAdapterListener
import uz.bdmgroup.bdmsale.view.adapter.DBProductsAdapter

class ProductsActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in initViews; loadData, initData and the event handler all read it, so none of them may
     * run before initViews.
     */
    lateinit var viewModel: MainViewModel
    /**
     * Starts empty, so a swipe refresh before any typing queries with "".
     */
    var keyword: String = ""
    var category: CategoryModel? = null


    override fun getLayout(): Int {
        return R.layout.activity_productes
    }

    override fun initViews() {
        // EventBus rejects a second registration of the same subscriber, so the check keeps a
        // repeated initViews from failing.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        // Only the radio button is set here; Prefs.searchType and the input type change only in
        // the radio click handlers below.
        findViewById<RadioButton>(R.id.rbName).isChecked = true
        if (intent.hasExtra("extra_data")) {
            // The cast throws if the extra is present but is not a CategoryModel.
            category = intent.getSerializableExtra("extra_data") as CategoryModel
            tvTitle.text = category?.title
        }

        viewModel = ViewModelProvider(
            this,
            MainViewModelFactory(App.app)
        ).get(MainViewModel::class.java)
        with(viewModel){
            progress.observe(this@ProductsActivity, Observer<Boolean> {
                findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = it
            })
            error.observe(this@ProductsActivity, Observer<String>{
                showError(this@ProductsActivity, it)
            })
            // Both this observer and the dbProductsData one call initData, which reads only
            // dbProductsData, so a productsData update rebuilds the list from dbProductsData's
            // current value.
            productsData.observe(this@ProductsActivity, Observer<List<ProductModel>> {
                initData()
            })
        }
        imgBack.setOnClickListener { finish() }
        imgSearch.setOnClickListener {
            // This opens without "extra_data", so the new screen has no category and searches
            // all products by code or by words.
            startActivity(Intent(this@ProductsActivity, ProductsActivity::class.java))
        }
        imgScanner.setOnClickListener {
            startActivity(Intent(this@ProductsActivity, ScannerActivity::class.java))
        }
        imgClear.setOnClickListener { edSearch.setText("") }

        rbName.setOnClickListener {
            // Prefs.searchType is true for search by name and false for search by code.
            Prefs.searchType = true
            // Clearing the text fires onTextChanged, which reloads the list with an empty keyword.
            edSearch.setText("")
            edSearch.inputType = InputType.TYPE_CLASS_TEXT
        }

        rbCode.setOnClickListener {
            Prefs.searchType = false
            edSearch.setText("")
            edSearch.inputType = InputType.TYPE_CLASS_NUMBER
        }

        findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener(this)

        edSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Runs one query per change, including changes made by setText in the clear and radio
            // handlers.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                keyword = edSearch.text.toString()
                loadData()
            }
        })

        viewModel.dbProductsData.observe(this@ProductsActivity, Observer<List<ProductModel>?> {
            initData()
        })

        setCartBadge()
        imgCart.setOnClickListener {
            onClickCartButton()
        }
    }

    override fun loadData() {
        // Without a category the search runs over all products, by code or by words
        if (category == null) {
            viewModel.getProductsByCodeOrWords(keyword)
        }else{
            viewModel.getProductsByKeywordAndCategory(keyword, category?.id.toString())
        }
    }

    fun setCartBadge() {
        // Each call builds a new QBadgeView on imgCart, showing the size of Prefs.getCartList();
        // with 3 cart entries the badge shows 3.
        val badge: Badge = QBadgeView(this)
        badge.bindTarget(findViewById<ImageView>(R.id.imgCart)).setBadgeNumber(
            Prefs.getCartList().size)
    }

    override fun updateData() {
    }

    override fun initData() {
        // While dbProductsData is null, the current adapter stays; otherwise a new adapter
        // replaces the whole list.
        if (viewModel.dbProductsData.value != null) {
            recycler.layoutManager = GridLayoutManager(this, 1)
            recycler.adapter = DBProductsAdapter(viewModel.dbProductsData.value?: listOf(), object: BaseAdapterListener{
                // Only ProductModel items open the dialog; taps on other item types do nothing.
                override fun onClickItem(item: Any?) {
                    if(item is ProductModel){
                        showAdd2CartDialog(item)
                    }
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    override fun onRefresh() {
        loadData()
    }

    @Subscribe
    fun onEvent(event: EventModel<Any>) {
        // Event 2 clears prefs and restarts at the splash screen, 3 reloads with the current
        // keyword and category, 5 refreshes the badge, and 8 queries with empty keyword and
        // category id; any other value is ignored.
        if (event.event == 2) {
            Prefs.clearAll()
            val intent = Intent(this, SplashActivity::class.java)
            // Clearing the task means back navigation cannot return to this screen after prefs are
            // cleared.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        } else if (event.event == 3) {
            loadData()
        } else if (event.event == 5) {
            setCartBadge()
        }else if(event.event == 8){
            // Ignores the stored keyword and category, so the list may no longer match the search
            // field.
            viewModel.getProductsByKeywordAndCategory("","")
        }
    }

    fun showAdd2CartDialog(item: ProductModel) {
        val fragment = ProductDetailFragment.newInstance(item, object : ProductDetailCallback {
            override fun onDismissListener() {
                val badge: Badge = QBadgeView(this@ProductsActivity)
                // Shows the same cart count as setCartBadge, but passes it as text.
                badge.bindTarget(imgCart).setBadgeText(Prefs.getCartList().size.toString())
                // Re-runs the current search after the dialog closes.
                loadData()
            }
        })
        fragment.show(supportFragmentManager, fragment.tag)
    }
}
