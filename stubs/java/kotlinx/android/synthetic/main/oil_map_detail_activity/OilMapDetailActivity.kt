// Stand-in for what the kotlin-android-extensions Gradle plugin (gone since Kotlin 1.8) generates for the layout
// oil_map_detail_activity: one synthetic property per view id on Activity, the view looked up by its id.
package kotlinx.android.synthetic.main.oil_map_detail_activity

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.amap.api.maps.MapView
import com.zalravo.location.R

/**
 * Each read calls findViewById anew; the plugin's properties cache views per Activity.
 */
val Activity.mapView: MapView get() = findViewById(R.id.mapView)!!
val Activity.fastLayout: View get() = findViewById(R.id.fastLayout)!!
val Activity.disLayout: View get() = findViewById(R.id.disLayout)!!
val Activity.moneyLayout: View get() = findViewById(R.id.moneyLayout)!!
val Activity.fastTv: TextView get() = findViewById(R.id.fastTv)!!
val Activity.fastDisTv: TextView get() = findViewById(R.id.fastDisTv)!!
val Activity.fastTimeTv: TextView get() = findViewById(R.id.fastTimeTv)!!
val Activity.disTv: TextView get() = findViewById(R.id.disTv)!!
val Activity.disDisTv: TextView get() = findViewById(R.id.disDisTv)!!
val Activity.disTimeTv: TextView get() = findViewById(R.id.disTimeTv)!!
val Activity.moneyTv: TextView get() = findViewById(R.id.moneyTv)!!
val Activity.moneyDisTv: TextView get() = findViewById(R.id.moneyDisTv)!!
val Activity.moneyTimeTv: TextView get() = findViewById(R.id.moneyTimeTv)!!
