/*
 * Lets the user pick a client for the order passed in by the starting intent, add a comment and
 * send it. loadData asks the view model for clients and a report, and observers on its LiveData
 * fill the list and keep the report. A client tap or the order card opens a comment sheet that
 * fills the shared makeOrder and calls viewModel.makeOrder. When makeOrderData fires, the active
 * cart is cleared, an event is posted and MainActivity is started.
 */
package uz.bdmgroup.bdmsale.screen.main.cart.clientlist

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.android.synthetic.main.activity_client_list.*
import kotlinx.android.synthetic.main.order_comment_dialog.view.*
import org.greenrobot.eventbus.EventBus
import uz.bdmgroup.bdmsale.App
import uz.bdmgroup.bdmsale.R
import uz.bdmgroup.bdmsale.base.BaseActivity
import uz.bdmgroup.bdmsale.base.showError
import uz.bdmgroup.bdmsale.base.showToast
import uz.bdmgroup.bdmsale.base.showWarning
import uz.bdmgroup.bdmsale.model.ClientModel
import uz.bdmgroup.bdmsale.model.EventModel
import uz.bdmgroup.bdmsale.model.ReportModel
import uz.bdmgroup.bdmsale.model.request.MakeOrderModel
import uz.bdmgroup.bdmsale.screen.main.MainActivity
import uz.bdmgroup.bdmsale.screen.main.MainViewModel
import uz.bdmgroup.bdmsale.screen.main.MainViewModelFactory
import uz.bdmgroup.bdmsale.utils.Prefs
import uz.bdmgroup.bdmsale.view.adapter.BaseAdapterListener
import uz.bdmgroup.bdmsale.view.adapter.ClientsAdapter

class ClientListActivity : BaseActivity() {
    lateinit var viewModel: MainViewModel
    lateinit var makeOrder: MakeOrderModel
    lateinit var reportModel: ReportModel
    var adapter : ClientsAdapter ?= null

    override fun initViews() {
        // viewModel and makeOrder are lateinit and assigned here, so every other method that uses
        // them depends on initViews having run first.
        viewModel = ViewModelProvider(
            this,
            MainViewModelFactory(App.app)
        ).get(MainViewModel::class.java)

        // The starting intent must carry a MakeOrderModel under "extra_data"; if it is missing or
        // of another type, the cast throws.
        makeOrder = intent.getSerializableExtra("extra_data") as MakeOrderModel

        viewModel.progress.observe(this, Observer { setProgress(it) })
        viewModel.error.observe(this, Observer { showError(it) })
        // The observer reads the current value rather than its argument, and a null report only
        // warns, leaving reportModel unset.
        viewModel.reportData.observe(this, Observer {
            if (viewModel.reportData.value != null)
                reportModel = viewModel.reportData.value!!
            else
                showWarning("Ma'lumot bo'sh")
        })
        // Any value emitted here counts as a sent order: it clears the cart for Prefs.activeCartId
        // and posts EventModel(5, 0).
        viewModel.makeOrderData.observe(this, Observer {
            Prefs.clearCart(Prefs.activeCartId)
            EventBus.getDefault().post(EventModel(5, 0))
            startActivity(Intent(this , MainActivity::class.java))
            showToast("Буюртма юборилди!")
        })

        // Each new client list rebuilds the adapter with the full, unfiltered list.
        viewModel.clientsData.observe(this, Observer { initData() })

        imgBack.setOnClickListener { finish() }
        // The order card opens the sheet without a client tap, so Klient_id keeps whatever value
        // makeOrder already holds.
        cardViewOrder.setOnClickListener { showInputComment() }

        edSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Show only clients whose title contains the search text, ignoring case
                val text = edSearch.text.toString().toUpperCase()
                // The adapter is null until the client list has loaded, so typing earlier filters
                // nothing.
                if (adapter != null) {
                    adapter!!.updateItems(viewModel.clientsData.value?.filter {
                        // A client with a null title matches only an empty search.
                        (it.title ?: "").toUpperCase().contains(text)
                    } ?: emptyList())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun loadData() {
        viewModel.getClients()
        viewModel.getReport()
    }

    override fun updateData() {
    }

    override fun initData() {
        // A null list builds nothing, leaving adapter null.
        if (viewModel.clientsData.value != null) {
            recycler.layoutManager = LinearLayoutManager(this)
            adapter = ClientsAdapter(
                viewModel.clientsData.value ?: listOf(),
                object : BaseAdapterListener {
                    override fun onClickItem(item: Any?) {
                        if (item is ClientModel) {
                            // This writes into the shared makeOrder, so the most recently tapped
                            // client is the one sent.
                            makeOrder.Klient_id = item.id
                            showInputComment()
                        }
                    }
                }
            )
            recycler.adapter = adapter
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_client_list
    }

    fun showInputComment(){
        // reportModel is set only by the reportData observer: until the report has loaded, no
        // order number can be shown or sent.
        if (!::reportModel.isInitialized) {
            showWarning("Ma'lumot bo'sh")
            return
        }
        val bottomSheetDialog = BottomSheetDialog(this, R.style.SheetDialog)
        val dialogView = layoutInflater.inflate(R.layout.order_comment_dialog, null)
        val tvOrderNumber = dialogView.findViewById<TextView>(R.id.tvOrderNumber)
        // The shown number is the two fields joined, e.g. "12" and "345" give "#12345".
        tvOrderNumber.text = "#${reportModel.Xodim_Nomer}${reportModel.Dok_Nomer}"
        bottomSheetDialog.setContentView(dialogView)
        // An empty comment is accepted, and order_number uses the same joined string the sheet
        // displays. The sheet closes at once, and the result arrives later through the
        // makeOrderData observer.
        dialogView.cardViewContinue.setOnClickListener {
            val comment = dialogView.edComment.text.toString()
            makeOrder.comment = comment
            makeOrder.order_number = "${reportModel.Xodim_Nomer}${reportModel.Dok_Nomer}"
            viewModel.makeOrder(makeOrder)
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.show()
    }
}
