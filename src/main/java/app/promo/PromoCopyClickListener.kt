/*
 * Copies the promo text of one adapter item to the clipboard and confirms it with a long toast
 * that shows the copied text.
 */
package app.promo

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast

import com.andastr.transformers.robots.R

/**
 * The position is fixed at construction and used to index owner.items on every click; a null info
 * passes a null promo text into the clip.
 */
class PromoCopyClickListener(val owner: PromoAdapter, val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val clipboard = owner.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("promo", owner.items[position].info?.promo)
        clipboard.setPrimaryClip(clip)

        Toast.makeText(
            owner.context,
            owner.context.getString(R.string.toast_promo_copied) + owner.items[position].info?.promo,
            Toast.LENGTH_LONG
        ).show()
    }
}
