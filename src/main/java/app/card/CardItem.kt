/*
 * Contract for items shown as cards: an optional image URL and title.
 */
package app.card

interface CardItem {
    fun getImageUrl(): String?
    fun getTitle(): String?
}
