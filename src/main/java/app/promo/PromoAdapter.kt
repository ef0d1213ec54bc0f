/*
 * Gives a ViewPager one promo_page per PromoItem: instantiateItem fills the image, topic and
 * description, adds the page and returns the view itself as the page key, which isViewFromObject
 * matches by identity and destroyItem removes. An item with an AdInfo also gets its ad tile shown,
 * filled with the four texts and wired to a PromoCopyClickListener for its position.
 */
package app.promo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import app.install.ui.PromoItem
import com.andastr.transformers.robots.R

// pages of the onboarding ViewPager
class PromoAdapter(val context: Context, val items: List<PromoItem>) : PagerAdapter() {
    override fun getCount(): Int = items.size

    override fun isViewFromObject(view: View, page: Any): Boolean = view === page

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Not attached here because the container gets the page through addView below; the
        // container only supplies layout params.
        val page = LayoutInflater.from(context).inflate(R.layout.promo_page, container, false)
        val item = items[position]
        page.findViewById<ImageView>(R.id.page_image).setImageDrawable(item.image)
        page.findViewById<TextView>(R.id.page_topic).text = item.topic
        page.findViewById<TextView>(R.id.page_description).text = item.description
        // With info null, the tile keeps the visibility and texts the layout gives it.
        item.info?.let {
            val tile = page.findViewById<LinearLayout>(R.id.ads_app_linear)
            tile.visibility = View.VISIBLE
            page.findViewById<TextView>(R.id.ads_block_title).text = it.title
            page.findViewById<TextView>(R.id.ads_block_descr).text = it.description
            page.findViewById<TextView>(R.id.ads_block_green).text = it.green
            page.findViewById<TextView>(R.id.ads_block_promo).text = it.promo
            tile.setOnClickListener(PromoCopyClickListener(this, position))
        }
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, page: Any) {
        container.removeView(page as View)
    }
}
