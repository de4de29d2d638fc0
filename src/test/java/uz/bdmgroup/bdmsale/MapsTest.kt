package uz.bdmgroup.bdmsale

import com.google.android.gms.maps.SupportMapFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import uz.bdmgroup.bdmsale.temp.MapsActivity

/** The map screen opens with play-services-maps' SupportMapFragment; the map itself does not render here. */
class MapsTest : AppTest() {
    @Test fun opensWithMapFragment() {
        val activity = start(MapsActivity::class.java)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.map) is SupportMapFragment)
    }
}
