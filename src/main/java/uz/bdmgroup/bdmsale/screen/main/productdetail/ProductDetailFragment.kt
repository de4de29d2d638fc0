/*
 * Shows one product in a bottom sheet that opens fully expanded. The user picks a quantity, which
 * is capped by the product's stock limit, and confirming adds it to the cart kept in Prefs. The
 * product passed to newInstance, or read back from the arguments, is drawn in onViewCreated. A
 * fetch by id through MainViewModel then returns a fresh copy, which replaces it and calls
 * setProductData again. Prices come from price or price2 depending on Prefs.priceType, and
 * confirming stores a BasketModel, posts an EventBus event, notifies the callback and closes the
 * sheet.
 */
package uz.bdmgroup.bdmsale.screen.main.productdetail

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.greenrobot.eventbus.EventBus
import uz.bdmgroup.bdmsale.App
import uz.bdmgroup.bdmsale.R
import uz.bdmgroup.bdmsale.base.formattedAmount
import uz.bdmgroup.bdmsale.base.showToast
import uz.bdmgroup.bdmsale.base.showWarning
import uz.bdmgroup.bdmsale.model.BasketModel
import uz.bdmgroup.bdmsale.model.EventModel
import uz.bdmgroup.bdmsale.model.ProductModel
import uz.bdmgroup.bdmsale.screen.main.MainViewModel
import uz.bdmgroup.bdmsale.screen.main.MainViewModelFactory
import uz.bdmgroup.bdmsale.utils.Prefs

class ProductDetailFragment : BottomSheetDialogFragment() {
    /**
     * Holds the name of the product first handed in; the out-of-stock branch shows this name even
     * after the fetched product has replaced product.
     */
    var givenName = ""
    // Read once per sheet: the reset below must not undo it when the fetched product refills the view.
    val scan = Prefs.scannerCount ?: 1.0
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_product_detail, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The sheet's internal view exists only once the dialog is shown, so the expanded state is
        // set in the show listener rather than here.
        dialog.setOnShowListener {
            val bottomSheetInternal = dialog.findViewById<View>(R.id.design_bottom_sheet)!!
            val behavior = BottomSheetBehavior.from(bottomSheetInternal)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.SheetDialog)
        // A sheet recreated by the system (rotation, process restore) gets its product back from
        // the arguments; its callback is not kept.
        if (!::product.isInitialized) {
            product = requireArguments().getSerializable("extra_data") as ProductModel
            givenName = product.name
        }
        viewModel = ViewModelProvider(
            this,
            MainViewModelFactory(App.app)
        ).get(MainViewModel::class.java)

        // Both observers are tied to the fragment's lifecycle and reach the view through
        // requireView.
        viewModel.progress.observe(this) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = it
        }
        // Takes only the first element of the fetched list, so it relies on the list having at
        // least one entry.
        viewModel.productDetailData.observe(this) {
            product = it[0]
            setProductData()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(
            product: ProductModel,
            callback: ProductDetailCallback
        ): ProductDetailFragment {
            val fragment = ProductDetailFragment()
            // The product and callback are set directly on this instance; the product also goes
            // into the fragment arguments, the callback does not.
            fragment.arguments = Bundle().apply { putSerializable("extra_data", product) }
            fragment.product = product
            fragment.givenName = product.name
            fragment.callback = callback
            return fragment
        }
    }

    lateinit var viewModel: MainViewModel
    var callback: ProductDetailCallback? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A priceType of 1 selects price; any other value selects price2 through price_type 2.
        price_type = if (Prefs.priceType == 1) {
            1
        } else {
            2
        }
        // Draws the product handed in right away, then asks for a fresh copy; its arrival goes
        // through the observer above and redraws.
        setProductData()
        viewModel.getProductById(product.id)
    }

    lateinit var product: ProductModel
    var price_type: Int = 0

    @SuppressLint("SetTextI18n")
    fun setProductData() {
        // A limit of exactly 0.0 shows the out-of-stock text and a count of 0.0, then returns
        // before scannerCount is reset and before any listener is set up in this call.
        if (product.limit == 0.0) {
            requireView().findViewById<TextView>(R.id.tvLimit).text = "0"
            requireView().findViewById<TextView>(R.id.tvPrice).text =
                "Бу махсулот омборда қолмаган"
            requireView().findViewById<EditText>(R.id.tvProductCount).setText("0.0")
            requireView().findViewById<TextView>(R.id.tvName).text = givenName
            return
        }
        requireView().findViewById<TextView>(R.id.tvName).text = product.name
        requireView().findViewById<TextView>(R.id.tvLimit).text = product.limit.toString()
        requireView().findViewById<TextView>(R.id.tvProductUnity).text = product.unity

        // For example, with scan 3.0 and limit 2.0, the count is set to 2.0 and a warning appears;
        // with the default scan of 1.0 and limit 2.0, the count is 1.0.
        if (scan <= product.limit) {
            requireView().findViewById<EditText>(R.id.tvProductCount).setText(scan.toString())
        } else {
            requireView().findViewById<EditText>(R.id.tvProductCount).setText(product.limit.toString())
            activity?.showWarning("Ортиқча миқдор аниқланди!")
        }
        // Only this instance's scan value has been read, so the next sheet starts from 1.0 unless
        // something sets scannerCount again.
        Prefs.scannerCount = 1.0
        var price = when (price_type) {
            1 -> {
                product.price
            }
            else -> {
                product.price2
            }
        }
        // The total is count times unit price; a count of 2.0 at a price of 5000 shows 10000
        // formatted, and an unparsable count counts as 0.
        requireView().findViewById<TextView>(R.id.tvPrice).text = price.formattedAmount()
        requireView().findViewById<TextView>(R.id.tvTotalPrice).text =
            ((requireView().findViewById<EditText>(R.id.tvProductCount).text.toString()
                .toDoubleOrNull()
                ?: 0.0) * price).formattedAmount()
        // A watcher is added on every call to setProductData, so once the fetched product redraws,
        // more than one watcher reacts to each edit.
        requireView().findViewById<EditText>(R.id.tvProductCount).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Writing the limit back into the field fires this method again; the clamped value
                // then passes the check and updates the total. For example, with limit 5, typing 7
                // turns the text into 5.0, shows a toast, and then the total is recomputed for
                // 5.0.
                if ((requireView().findViewById<EditText>(R.id.tvProductCount)
                        .text.toString().toDoubleOrNull() ?: 0.0) > product.limit
                ) {
                    requireView().findViewById<EditText>(R.id.tvProductCount)
                        .setText(product.limit.toString())
                    activity?.showToast(getString(R.string.product_count_max))
                } else {
                    // Uses the local price captured by this closure, which the continue button
                    // also assigns.
                    requireView().findViewById<TextView>(R.id.tvTotalPrice).text =
                        ((requireView().findViewById<EditText>(R.id.tvProductCount)
                            .text.toString().toDoubleOrNull() ?: 0.0) * price).formattedAmount()
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        // Runs after the watcher is attached, so a count already in the cart is also checked
        // against the limit and updates the total.
        val cartItems = Prefs.getCartList().filter { model -> product.id == model.id }
        cartItems.firstOrNull()?.let {
            requireView().findViewById<EditText>(R.id.tvProductCount)
                .setText(it.count.toString())
        }

        requireView().findViewById<ImageView>(R.id.imgMinus).setOnClickListener {
            val count = (requireView().findViewById<EditText>(R.id.tvProductCount)
                .text.toString().toDoubleOrNull() ?: 0.0)
            // Only positive counts go down; 0.5 becomes -0.5 and is raised to 0.0.
            if (count > 0)
                requireView().findViewById<EditText>(R.id.tvProductCount)
                    .setText((count - 1).coerceAtLeast(0.0).toString())
        }

        requireView().findViewById<ImageView>(R.id.imgPlus).setOnClickListener {
            val count =
                (requireView().findViewById<EditText>(R.id.tvProductCount)
                    .text.toString().toDoubleOrNull() ?: 0.0)
            // There is no cap here; the text watcher brings anything above the limit back down.
            requireView().findViewById<EditText>(R.id.tvProductCount).setText((count + 1).toString())
        }

        requireView().findViewById<CardView>(R.id.cardViewContinue).setOnClickListener {
            // An empty or zero count (as written for an out-of-stock product) adds nothing.
            if ((requireView().findViewById<EditText>(R.id.tvProductCount).text.toString()
                    .toDoubleOrNull() ?: 0.0) <= 0.0
            ) {
                activity?.showWarning("Бу махсулот омборда қолмаган!")
                return@setOnClickListener
            }

            when (price_type) {
                1 -> {
                    price = product.price
                }
                else -> {
                    price = product.price2
                }
            }
            // Each added item takes the next order number, which is saved before the item is
            // stored; Prefs.tartib must be non-null.
            val tartib = Prefs.tartib!! + 1
            Prefs.tartib = tartib
            // The count is stored on the product itself as well as in the basket entry.
            product.cartCount =
                (requireView().findViewById<EditText>(R.id.tvProductCount)
                    .text.toString().toDoubleOrNull() ?: 0.0)
            Prefs.add2Cart(BasketModel(product.id, product.cartCount, price, tartib))
            // Tells EventBus subscribers that the cart changed, before the sheet closes.
            EventBus.getDefault().post(EventModel(5, 0))
            // After the sheet is recreated the callback is null, so only the dismiss happens.
            callback?.onDismissListener()
            dismiss()
        }
    }

}
