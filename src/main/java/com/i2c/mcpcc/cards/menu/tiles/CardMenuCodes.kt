package com.i2c.mcpcc.cards.menu.tiles

/**
 * Codes of the card dashboard's tiles: a card-list type ("B" shared balance, same profile; "D"
 * shared balance, other profiles; "S" supplementary cards; "V" purses) gives the widget id of its
 * tile; any other code (a card category such as "c") stands for itself.
 */
object CardMenuCodes {
    private val tileWidgetIds = mapOf("B" to "48", "D" to "49", "S" to "50", "V" to "51")

    fun codeFor(code: String): String = tileWidgetIds[code] ?: code
}
