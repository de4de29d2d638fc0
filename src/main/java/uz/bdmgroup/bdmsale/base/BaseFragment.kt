package uz.bdmgroup.bdmsale.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Inflates getLayout(), then runs setupViews and loadData once the view exists; setData is called
 * by the fragment's own observers.
 */
abstract class BaseFragment : Fragment() {

    abstract fun getLayout(): Int
    abstract fun setupViews()
    abstract fun loadData()
    abstract fun setData()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(getLayout(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        loadData()
    }

    /**
     * Runs the block only while the fragment is attached to a BaseActivity.
     */
    fun getBaseActivity(block: (BaseActivity) -> Unit) {
        (activity as? BaseActivity)?.let(block)
    }
}
