/*
 * Hosts the main screen: a drawer, a toolbar with refresh, search and scanner buttons, and a
 * bottom bar that switches the home, favourites and cart fragments, which are kept as fields and
 * shown or hidden in one container rather than replaced. Server data comes in through
 * MainViewModel LiveData: user info is saved to Prefs and may block the app with an update dialog,
 * and fetched products are handed back to the view model for insertion. Other screens reach it
 * over EventBus, whose integer codes trigger logout, a badge redraw, a reload or a title refresh.
 * loadData relies on viewModel, which initViews assigns.
 */
package uz.bdmgroup.bdmsale.screen.main

import android.Manifest
import android.content.Intent
import android.graphics.Color.WHITE
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import uz.bdmgroup.bdmsale.App
import uz.bdmgroup.bdmsale.R
import uz.bdmgroup.bdmsale.base.BaseActivity
import uz.bdmgroup.bdmsale.base.newIntentToOpenUrlInBrowser
import uz.bdmgroup.bdmsale.base.showError
import uz.bdmgroup.bdmsale.base.showJWConfirm
import uz.bdmgroup.bdmsale.base.showToast
import uz.bdmgroup.bdmsale.base.showWarning
import uz.bdmgroup.bdmsale.model.EventModel
import uz.bdmgroup.bdmsale.screen.main.cart.CartFragment
import uz.bdmgroup.bdmsale.screen.main.favourites.FavouritesFragment
import uz.bdmgroup.bdmsale.screen.main.home.HomeFragment
import uz.bdmgroup.bdmsale.screen.main.orders.OrdersFragment
import uz.bdmgroup.bdmsale.screen.main.products.ProductsActivity
import uz.bdmgroup.bdmsale.screen.main.scanner.ScannerActivity
import uz.bdmgroup.bdmsale.screen.splash.SplashActivity
import uz.bdmgroup.bdmsale.utils.LocaleManager
import uz.bdmgroup.bdmsale.utils.Prefs
import uz.bdmgroup.bdmsale.view.custom.JWConfirmDialogListener

class MainActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, NavigationView.OnNavigationItemSelectedListener {

    lateinit var viewModel: MainViewModel

    /**
     * Each fragment is created once with the activity and reused, so switching tabs only hides and
     * shows it and it keeps its state while hidden.
     */
    var homeFragment = HomeFragment()
    var favouritesFragment = FavouritesFragment()
    var cartFragment = CartFragment()
    var ordersFragment = OrdersFragment()


    override fun getLayout() = R.layout.activity_main

    override fun initViews() {

        // The guard stops a second registration, which EventBus rejects by throwing an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)

        // The title shows the current price type in brackets, e.g. the app name followed by " [2]"
        // when Prefs.priceType is 2; event 8 rebuilds this same text.
        tvAppName.text = getString(R.string.app_name) + " [${Prefs.priceType}]"

        viewModel = ViewModelProvider(
            this,
            MainViewModelFactory(App.app)
        ).get(MainViewModel::class.java)

        viewModel.progressSaveProducts.observe(this, {

        })

        viewModel.error.observe(this, {
            showError(this, it)
        })

        // Each user-info response overwrites Prefs.userInfo and then refreshes the drawer header
        // name from that stored value.
        viewModel.userData.observe(this, {

            Prefs.userInfo = it
            setClientDataNav()

            // The server reports a newer app version than this build
            if(it.version_code > 6){

                val builder = MaterialAlertDialogBuilder(this)

                builder.setTitle("Янги версияни юклаб олинг!")
                builder.setMessage("Сизда илованинг эски версияси. Ишни давом эттириш учун илтимос иловани янгиланг!")

                builder.setPositiveButton("Янгилаш") { _, _ ->
                    val intent = newIntentToOpenUrlInBrowser(
                        this,
                        "https://play.google.com/store/apps/details?id=com.example.salesapp"
                    )
                    // The helper's result is nullable, so the launch is skipped when it is null,
                    // and a failing startActivity, such as when no app handles the link, is
                    // swallowed.
                    if (intent != null) {
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        try {
                            startActivity(intent)
                        } catch (ignored: Exception) {
                        }
                    }
                }

                // With cancel turned off, back and outside taps do nothing, so the update button
                // is the only way to close the dialog.
                builder.setCancelable(false)
                builder.show()
            }
        })

        // Each products response goes straight back to insertAllProducts, and this activity keeps
        // no copy of the list.
        viewModel.productsData.observe(this, {
            viewModel.insertAllProducts(it)
        })

        // Both description strings are app_name, and syncState makes the drawer indicator match
        // the drawer's current open or closed state.
        val toggle = ActionBarDrawerToggle(this, drawer, R.string.app_name, R.string.app_name)
        drawer.addDrawerListener(toggle)
        toggle.syncState()

        navigation.setNavigationItemSelectedListener(this)

        imgMore.setOnClickListener {
            drawer.openDrawer(Gravity.START)
        }

        imgRefresh.setOnClickListener {
            // The refresh button has two roles: on home or favourites it reloads data, and on any
            // other visible screen, such as the cart tab whose icon is swapped to a clear icon
            // below, it asks to empty the active cart.
            if ((homeFragment.isAdded && homeFragment.isVisible) || (favouritesFragment.isAdded && favouritesFragment.isVisible)) {
                showToast(this, "Маҳсулотлар қайта юкланмоқда...")
                loadData()
            } else {
                showJWConfirm(
                    this,
                    "Саватни бўшатмоқчимисиз?",
                    object : JWConfirmDialogListener {
                        override fun onClickYes() {
                            // Only the active cart in Prefs is cleared, and this listener does not
                            // call setBadgeCount itself.
                            Prefs.clearActiveCart()
                        }

                        override fun onClickNo() {
                        }

                    })
            }
        }

        hideFragments()

        // Each branch sets the toolbar icon and then acts only if the target fragment is not both
        // added and visible; it hides the others and either adds the fragment on first use or
        // shows it again. commitAllowingStateLoss lets the change run even after state is saved,
        // at the risk of it not being restored.
        nav_bottom.setOnNavigationItemSelectedListener {

            when (it.itemId) {
                R.id.cartFragment -> {

                    imgRefresh.setImageDrawable(resources.getDrawable(R.drawable.ic_clear_white_24dp))

                    if (!cartFragment.isAdded || !cartFragment.isVisible) {

                        hideFragments()

                        if (!cartFragment.isAdded)
                            supportFragmentManager.beginTransaction()
                                .add(
                                    R.id.container,
                                    cartFragment,
                                ).commitAllowingStateLoss()
                        else
                            supportFragmentManager.beginTransaction().show(
                                cartFragment
                            ).commitAllowingStateLoss()
                    }

                }

                R.id.favouriteFragment -> {

                    imgRefresh.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_refresh_24))

                    if (!favouritesFragment.isAdded || !favouritesFragment.isVisible) {

                        hideFragments()

                        if (!favouritesFragment.isAdded)
                            supportFragmentManager.beginTransaction()
                                .add(
                                    R.id.container,
                                    favouritesFragment,
                                ).commitAllowingStateLoss()
                        else
                            supportFragmentManager.beginTransaction().show(
                                favouritesFragment
                            ).commitAllowingStateLoss()
                    }
                }

                R.id.homeFragment -> {

                    imgRefresh.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_refresh_24))

                    if (!homeFragment.isAdded || !homeFragment.isVisible) {

                        hideFragments()

                        if (!homeFragment.isAdded)
                            supportFragmentManager.beginTransaction()
                                .add(
                                    R.id.container,
                                    homeFragment,
                                ).commitAllowingStateLoss()
                        else
                            supportFragmentManager.beginTransaction().show(
                                homeFragment
                            ).commitAllowingStateLoss()
                    }
                }
            }

            // Returning true lets the bottom bar mark the tapped item as selected.
            true
        }

        // A caller can open a given tab by passing its menu id under "extra_data"; setting
        // selectedItemId goes through the listener above, which adds the fragment. Without the
        // extra, home is pushed directly, with an empty tag when it has none.
        if (intent.hasExtra("extra_data")) {
            nav_bottom.selectedItemId = intent.getIntExtra("extra_data", R.id.homeFragment)
        } else
            pushFragment(R.id.container, homeFragment, homeFragment.tag ?: "")

        imgSearch.setOnClickListener {
            startActivity(Intent(this, ProductsActivity::class.java))
        }

        imgScanner.setOnClickListener {
            startActivity(Intent(this, ScannerActivity::class.java))
        }

        // Camera permission is asked for as soon as this screen starts, before the scanner button
        // is used.
        Dexter.withContext(this).withPermission(Manifest.permission.CAMERA)
            .withListener(object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse?) {

                }

                override fun onPermissionDenied(response: PermissionDeniedResponse?) {

                }

                override fun onPermissionRationaleShouldBeShown(
                    permission: PermissionRequest?,
                    token: PermissionToken?
                ) {
                }
            }).check()


        checkStore()

        setBadgeCount()
    }

    /**
     * Back closes the activity directly instead of stepping through the fragments that were shown.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun updateStore() {

    }

    /**
     * Fetches products and user info, and the results arrive through the productsData and userData
     * observers set up in initViews.
     */
    override fun loadData() {
        viewModel.getProducts()
        viewModel.getUserInfo()
    }

    override fun initData() {
        setClientDataNav()
    }

    override fun onRefresh() {
        loadData()
    }

    /**
     * Header view 0 is the drawer header, and a null Prefs.userInfo leaves the name text empty.
     */
    fun setClientDataNav() {
        val userInfo = Prefs.userInfo
        navigation.getHeaderView(0).findViewById<TextView>(R.id.tvPersonName).text = userInfo?.name
    }

    override fun updateData() {

    }


    /**
     * With no thread mode given, EventBus calls this on the posting thread. Code 2 wipes Prefs and
     * restarts from the splash screen, 5 redraws the cart badge, 6 reloads data and 8 rebuilds the
     * title after a price type change; any other code is ignored.
     */
    @Subscribe
    fun onEvent(event: EventModel<Any>) {

        if (event.event == 2) {
            Prefs.clearAll()

            val intent = Intent(this, SplashActivity::class.java)
            // CLEAR_TASK together with NEW_TASK drops the current task, so back cannot return to
            // screens opened before the wipe.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            finish()

        } else if (event.event == 5) {
            setBadgeCount()
        } else if (event.event == 6) {
            loadData()
        } else if (event.event == 8) {
            tvAppName.text = getString(R.string.app_name) + " [${Prefs.priceType}]"
        }
    }

    /**
     * The badge number is the cart list size, e.g. 3 items shows a visible badge reading 3; at 0
     * the badge is hidden. getOrCreateBadge reuses an existing badge instead of adding another.
     */
    fun setBadgeCount() {

        val menu = nav_bottom.menu
        val cartItem = menu.findItem(R.id.cartFragment)
        val badge = nav_bottom.getOrCreateBadge(cartItem.itemId)
        badge.isVisible = Prefs.getCartList().size != 0
        badge.number = Prefs.getCartList().size
        badge.badgeTextColor = WHITE
    }

    /**
     * Unregistering stops the bus from holding on to and calling a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.actionAboutUs -> {

                val intent = newIntentToOpenUrlInBrowser(this, "vendor.example")
                if (intent != null) {
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    try {
                        startActivity(intent)
                    } catch (ignored: Exception) {
                    }
                }


            }

            R.id.actionPriceType -> {

                // The price type can change only while the cart list is empty; otherwise a warning
                // is shown and nothing changes.
                if (Prefs.getCartList().isEmpty()) {
                    val bottomSheetDialog = BottomSheetDialog(this)
                    val sheetView = layoutInflater.inflate(R.layout.bottomsheet_price_type, null)


                    // The checkmark reflects the stored type: 1 marks the first row, and any other
                    // value marks the second.
                    if (Prefs.priceType == 1) {
                        sheetView.findViewById<ImageView>(R.id.imgCorrect1).visibility = View.VISIBLE
                        sheetView.findViewById<ImageView>(R.id.imgCorrect2).visibility = View.GONE
                    } else {
                        sheetView.findViewById<ImageView>(R.id.imgCorrect2).visibility = View.VISIBLE
                        sheetView.findViewById<ImageView>(R.id.imgCorrect1).visibility = View.GONE
                    }

                    bottomSheetDialog.setContentView(sheetView)
                    // The sheet cannot be cancelled, so it closes only when one of the two rows is
                    // chosen.
                    bottomSheetDialog.setCancelable(false)

                    sheetView.findViewById<TextView>(R.id.tvPr1).setOnClickListener {
                        sheetView.findViewById<ImageView>(R.id.imgCorrect1).visibility =
                            View.VISIBLE
                        sheetView.findViewById<ImageView>(R.id.imgCorrect2).visibility = View.GONE
                        // The type is saved before event 8 is posted, so this activity's own
                        // onEvent, and any other subscriber, reads the new value when it rebuilds.
                        Prefs.priceType = 1
                        bottomSheetDialog.dismiss()

                        EventBus.getDefault().post(EventModel(8, 0))

                        if (drawer.isDrawerOpen(Gravity.START))
                            drawer.closeDrawer(Gravity.START)
                        Snackbar.make(
                            container,
                            "Tur: 1 ga o'zgartirildi",
                            1000
                        ).show()
                    }

                    sheetView.findViewById<TextView>(R.id.tvPr2).setOnClickListener {
                        sheetView.findViewById<ImageView>(R.id.imgCorrect2).visibility =
                            View.VISIBLE
                        sheetView.findViewById<ImageView>(R.id.imgCorrect1).visibility = View.GONE
                        Prefs.priceType = 2
                        bottomSheetDialog.dismiss()
                        EventBus.getDefault().post(EventModel(8, 0))

                        if (drawer.isDrawerOpen(Gravity.START))
                            drawer.closeDrawer(Gravity.START)
                        Snackbar.make(
                            container,
                            "Tur: 2 ga o'zgartirildi",
                            1000
                        ).show()
                    }

                    bottomSheetDialog.show()
                } else
                    showWarning(
                        this,
                        "Илтимос аввал саватларни бўшатинг!"
                    )
            }

            // Same reset as event 2: wipe Prefs and restart from the splash screen in a fresh
            // task.
            R.id.actionLogout -> {
                Prefs.clearAll()

                val intent = Intent(this, SplashActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                finish()

            }
        }

        // Returning true for every item lets the navigation view show the tapped item as selected.
        return true
    }

    /**
     * Each choice stores Prefs.lang, applies the locale through LocaleManager, then starts the
     * splash screen and finishes this activity so the screens are rebuilt under the new locale.
     */
    fun showLanguageDialog() {
        val bottomSheetDialog = BottomSheetDialog(this)
        val sheetview = layoutInflater.inflate(R.layout.bottomsheet_language, null)
        bottomSheetDialog.setContentView(sheetview)

        sheetview.findViewById<TextView>(R.id.tvUz)
            .setOnClickListener {
                Prefs.lang = "en"
                LocaleManager.setNewLocale(this, "en")
                bottomSheetDialog.dismiss()

                startActivity(
                    Intent(this, SplashActivity::class.java).addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                    )
                )
                finish()
            }

        sheetview.findViewById<TextView>(R.id.tvRu)
            .setOnClickListener {
                Prefs.lang = "ru"

                LocaleManager.setNewLocale(this, "ru")
                bottomSheetDialog.dismiss()

                startActivity(
                    Intent(this, SplashActivity::class.java).addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                    )
                )
                finish()
            }

        bottomSheetDialog.show()
    }

    fun checkStore() {

    }
}
