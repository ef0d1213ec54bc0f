package app.promo

// one app of the catalog
class AppItem(val img: String, val name: String, val rating: String, val id: String)
