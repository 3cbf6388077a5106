package com.i2c.mcpcc.cardsummary.fragments

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** On the two-column grids of the card summary, an odd last tile takes the whole row. */
open class LastTileFullRowSpanSizeLookup(private val adapter: RecyclerView.Adapter<*>) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int =
        if (adapter.itemCount % 2 == 1 && position == adapter.itemCount - 1) 2 else 1
}

class BottomCreditSpanSizeLookup(adapter: RecyclerView.Adapter<*>) : LastTileFullRowSpanSizeLookup(adapter)

class DebitCardSpanSizeLookup(adapter: RecyclerView.Adapter<*>) : LastTileFullRowSpanSizeLookup(adapter)

class GridRateSpanSizeLookup(adapter: RecyclerView.Adapter<*>) : LastTileFullRowSpanSizeLookup(adapter)
