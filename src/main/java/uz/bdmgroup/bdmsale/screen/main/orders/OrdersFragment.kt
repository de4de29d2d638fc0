/*
 * Shows orders from a MainViewModel in a single-column RecyclerView inside a pull-to-refresh
 * layout. setupViews creates the view model and attaches observers: progress drives the refresh
 * spinner, error text goes to showError, and each change to ordersData rebuilds the list through
 * setData. Both a swipe and an EventBus event lead to loadData, which asks the view model for
 * orders. EventBus registration lasts from onCreate to onDestroy.
 */
package uz.bdmgroup.bdmsale.screen.main.orders

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import uz.bdmgroup.bdmsale.App
import uz.bdmgroup.bdmsale.R
import uz.bdmgroup.bdmsale.base.BaseFragment
import uz.bdmgroup.bdmsale.base.showError
import uz.bdmgroup.bdmsale.model.EventModel
import uz.bdmgroup.bdmsale.model.OrderModel
import uz.bdmgroup.bdmsale.screen.main.MainViewModel
import uz.bdmgroup.bdmsale.screen.main.MainViewModelFactory
import uz.bdmgroup.bdmsale.view.adapter.OrderAdapter
import uz.bdmgroup.bdmsale.view.adapter.OrderAdapterListener

class OrdersFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    override fun getLayout(): Int {
        return R.layout.fragment_orders
    }

    lateinit var viewModel: MainViewModel
    override fun setupViews() {
        // Scoped to this fragment as owner, so the same view model instance is returned for later
        // calls with this fragment.
        viewModel = ViewModelProvider(this,MainViewModelFactory(App.app))[MainViewModel::class.java]
        viewModel.progress.observe(this, object :Observer<Boolean>{
            override fun onChanged(t: Boolean?) {
                // The spinner shows exactly while progress is true.
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = t!!
            }

        })
        viewModel.error.observe(this,object :Observer<String>{
            override fun onChanged(t: String?) {
                activity?.apply {
                    showError(this,t!!)
                }
            }

        })
        viewModel.ordersData.observe(this, object :Observer<List<OrderModel>>{
            override fun onChanged(t: List<OrderModel>?) {
                // The emitted list is ignored; setData rereads ordersData.value itself.
                setData()
            }

        })
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener(this)
    }

    override fun loadData() {
       viewModel.getOrders()
    }

    override fun setData() {
        // Nothing is shown until a first list arrives; an empty list still builds an adapter with
        // no rows.
        if (viewModel.ordersData.value==null)return
        // A grid with span count 1 places one item per row. Each call replaces both layout manager
        // and adapter.
        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = GridLayoutManager(activity,1)
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = OrderAdapter(viewModel.ordersData.value?:listOf() , object :OrderAdapterListener{
            override fun onClickItem(item: Any?) {
                if (item is OrderModel){

                }
            }

            override fun onClickInfo(item: OrderModel) {

            }

        })
    }

    override fun onRefresh() {
        loadData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
    }

    // event code 4 asks for the orders list to be reloaded
    @Subscribe
    fun onEvent(event:EventModel<Int>){
        // Any other event code is ignored.
        when(event.event){
            4->loadData()
        }
    }
}
