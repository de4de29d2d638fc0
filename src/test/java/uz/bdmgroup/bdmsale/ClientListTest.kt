/*
 * Tests ClientListActivity as the cart hands it an order. The client list and report load from the
 * server, searching narrows the list, and picking a client opens a sheet with a new order number
 * and a comment field. Continuing sends the order, clears Prefs' carts and returns to
 * MainActivity, and the order is then read back raw from the server. Without sign-in, the server's
 * error shows as a toast and the order button refuses.
 */
package uz.bdmgroup.bdmsale

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonParser
import kotlinx.android.synthetic.main.activity_client_list.*
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import uz.bdmgroup.bdmsale.api.Client
import uz.bdmgroup.bdmsale.model.BasketModel
import uz.bdmgroup.bdmsale.model.request.MakeOrderModel
import uz.bdmgroup.bdmsale.model.request.MakeOrderProduct
import uz.bdmgroup.bdmsale.screen.main.MainActivity
import uz.bdmgroup.bdmsale.screen.main.cart.clientlist.ClientListActivity
import uz.bdmgroup.bdmsale.utils.Prefs

/** The client list, started with the MakeOrderModel that the cart's order button builds. */
class ClientListTest : AppTest() {
    /**
     * Klient_id is left empty here. The sent order later carries k2, the client picked on the
     * list.
     */
    private fun open() = start(ClientListActivity::class.java, Intent(App.app, ClientListActivity::class.java)
        .putExtra("extra_data", MakeOrderModel(Klient_id = "", products = listOf(MakeOrderProduct("p3", 2.0, 12000.0)),
            comment = "", price_type = 1, order_number = "")))

    @Test fun searchedClientGetsTheOrderWithComment() {
        signIn()
        Prefs.add2Cart(BasketModel("p3", 2.0, 12000.0, 1))
        val activity = open()
        // Waits until both the four clients and the report have arrived before searching.
        waitUntil("clients and report") { activity.recycler.adapter?.itemCount == 4 && activity.viewModel.reportData.value != null }
        activity.edSearch.setText("market")
        // The list is filtered at once, with no wait, down to one client.
        assertEquals(1, activity.recycler.adapter?.itemCount)
        row(activity.recycler, 0).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        val number = sheet.findViewById<TextView>(R.id.tvOrderNumber).text.toString()
        // Only the first three characters are checked. The text starts with "#", and the rest is
        // the number the server stores.
        assertEquals("#12", number.take(3))
        sheet.findViewById<EditText>(R.id.edComment).setText("Ertaga")
        sheet.findViewById<android.view.View>(R.id.cardViewContinue).performClick()
        waitUntil("main screen") { nextStarted(activity)?.component?.className == MainActivity::class.java.name }
        assertEquals(emptyList<Any>(), Prefs.allCartList)
        // This raw call through the app's OkHttp client skips the Api interface, so the JSON
        // fields are read by name.
        val body = Client.getInstance(App.app).callFactory()
            .newCall(Request.Builder().url(sales.baseUrl() + "GetBronListKlient").build()).execute().body!!.string()
        val order = JsonParser.parseString(body).asJsonObject["data"].asJsonArray[0].asJsonObject
        // summa is 2 × 12000 = 24000.0 from the order model, and number is the shown text without
        // its "#".
        assertEquals(listOf(number.drop(1), "k2", "Ertaga", "24000.0"),
            listOf("number", "klient_id", "comment", "summa").map { order[it].asString })
    }

    @Test fun missingTokenShowsServerErrorAndNoOrderNumber() {
        val activity = open()
        // With no token stored, loading fails and the server's message is shown as a toast.
        waitUntil("error") { toast() != null }
        assertEquals("Sessiya yaroqsiz, qaytadan kiring", toast())
        // With nothing loaded, the order button shows a toast instead of opening the sheet.
        activity.cardViewOrder.performClick()
        assertEquals("Ma'lumot bo'sh", toast())
    }
}
