package app.install.ui

import android.graphics.drawable.Drawable
import app.promo.AdInfo

// one onboarding page
class PromoItem(val topic: String, val description: String, val image: Drawable, val info: AdInfo?)
