package app.promo

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.andastr.transformers.robots.R
import com.android.volley.toolbox.ImageRequest
import com.ixsarex.andastr.OpenActivity

// список приложений каталога: иконка, название, рейтинг; нажатие открывает страницу в магазине
class AppsAdapter(private val items: List<AppItem>, private val activity: OpenActivity) :
    RecyclerView.Adapter<AppsAdapter.ViewHolder>() {

    // иконки идут через очередь экрана, её останавливает onDestroy
    private val queue = activity.queue

    /**
     * Finds the row's three views once per inflated row, so rebinding doesn't search the view tree
     * again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.app_icon)
        val name: TextView = view.findViewById(R.id.app_name)
        val rating: TextView = view.findViewById(R.id.app_rating)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(activity).inflate(R.layout.app_item, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.name
        holder.rating.text = item.rating
        // Cleared first so a recycled row doesn't show the previous app's icon while the new one
        // loads.
        holder.icon.setImageDrawable(null)
        // A max width and height of 0 keep the decoded size; with a null error listener, a failed
        // icon just leaves the row blank.
        queue.add(ImageRequest(item.img, { holder.icon.setImageBitmap(it) }, 0, 0,
            ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, null))
        holder.itemView.setOnClickListener {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + item.id)))
        }
    }
}
