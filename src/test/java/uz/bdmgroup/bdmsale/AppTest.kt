package uz.bdmgroup.bdmsale

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Job
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import uz.bdmgroup.bdmsale.api.Api
import uz.bdmgroup.bdmsale.api.Client
import uz.bdmgroup.bdmsale.api.ISTClient
import uz.bdmgroup.bdmsale.model.MobileData
import uz.bdmgroup.bdmsale.model.request.LoginRequest
import uz.bdmgroup.bdmsale.screen.main.MainViewModel
import uz.bdmgroup.bdmsale.stubs.ConfigServer
import uz.bdmgroup.bdmsale.stubs.SalesServer
import uz.bdmgroup.bdmsale.utils.Prefs

/**
 * The app as its manifest joins it under Robolectric, with the stand-in servers on loopback. Each test
 * begins behind the licence check: Prefs point at the sales stand-in as a former configuration left
 * them, with its end date passed, so no start or offline grace passes the check.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        val config: ConfigServer = ConfigServer().start()

        @BeforeClass @JvmStatic fun configServer() {
            System.setProperty(ISTClient.HOST_PROPERTY, config.baseUrl())
        }
    }

    /** A sales server of its own for each test, so that no test sees another's orders or stock. */
    val sales: SalesServer = SalesServer().start()

    @After fun stopSales() = sales.stop()

    @Before fun configured() {
        Prefs.path = "demo"
        Prefs.host = sales.baseUrl()
        App.imageBaseUrl = sales.imageBaseUrl()
        Prefs.serverData = MobileData(sales.baseUrl(), sales.imageBaseUrl(), SalesServer.DEFAULT_USERNAME,
            SalesServer.DEFAULT_PASSWORD, "", 0, 0)
        Client.initClient(App.app, sales.baseUrl())
    }

    /** Signs in through the app's own Api, as SignActivity saves it. */
    fun signIn(login: String = "agent1", password: String = "1234") {
        val user = Client.getInstance(App.app).create(Api::class.java).login(LoginRequest(login, password)).blockingFirst().data
        Prefs.token = user.token
        Prefs.userInfo = user
    }

    /** Signs in, then writes the store's products and categories into Room as MainActivity and HomeFragment do. */
    fun loadCatalogue() {
        signIn()
        val vm = MainViewModel(App.app)
        val jobs = mutableListOf<Job>()
        vm.productsData.observeForever { jobs += vm.insertAllProducts(it) }
        vm.categoriesData.observeForever { jobs += vm.insertAllCategories(it) }
        vm.getProducts()
        vm.getCategories()
        waitUntil("catalogue in Room") { jobs.size == 2 && jobs.all { it.isCompleted } }
    }

    /** The row view at the position, laid out so that it can be clicked. */
    fun row(recycler: RecyclerView, position: Int): View {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 1920)
        return recycler.findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun <T : Activity> start(type: Class<T>, intent: android.content.Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get().also { idle() }

    fun idle() = ShadowLooper.idleMainLooper()

    /** Runs the main looper until the condition holds (network and database work runs on other threads). */
    fun waitUntil(what: String = "condition", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Clicks the shown row of the list that holds the text. */
    fun clickRow(list: RecyclerView, text: String) {
        waitUntil("row $text") { (0 until list.childCount).any { text in texts(list.getChildAt(it)) } }
        (0 until list.childCount).map { list.getChildAt(it) }.first { text in texts(it) }.performClick()
        idle()
    }

    fun nextStarted(activity: Activity) = shadowOf(activity).nextStartedActivity

    /** The next activity the screen starts, once its (database or network) work has run. */
    fun awaitStarted(activity: Activity): android.content.Intent {
        var next: android.content.Intent? = null
        waitUntil("a started activity") { next = nextStarted(activity); next != null }
        return next!!
    }
}
