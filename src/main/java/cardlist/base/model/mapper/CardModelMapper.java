package cardlist.base.model.mapper;

import com.i2c.mcpcc.model.CardDao;

/**
 * The card pickers' row model is the card itself: its selected and selectable flags, set before
 * mapping, are what the row shows.
 */
public final class CardModelMapper {

    private CardModelMapper() {
    }

    public static CardDao toCardModel(CardDao cardDao) {
        return cardDao;
    }
}
