/*
 * Adds a search box to the saved-cards list. Each edit stores the text, trimmed and lowercased, in
 * query and calls the inherited showCards, which runs the overridden shown filter below.
 */
package com.i2c.mcpcc.managecards.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.CreditCardDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The saved funding cards whose number or nickname holds the typed text. */
public class ManageCreditDebitCardsSearch extends ManageCreditDebitCards {

    /**
     * Starts empty, so the first display keeps every card that has card info.
     */
    private String query = "";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EditText search = contentView.findViewById(R.id.edtSearchCards);
        search.setVisibility(android.view.View.VISIBLE);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Locale.ROOT makes lowercasing the same whatever the device locale.
                query = s.toString().trim().toLowerCase(Locale.ROOT);
                showCards();
            }
        });
    }

    @Override
    protected List<CreditCardDao> shown(List<CreditCardDao> all) {
        List<CreditCardDao> shown = new ArrayList<>();
        for (CreditCardDao card : all) {
            // Cards without card info are dropped even when the query is empty, unlike the base
            // screen, which shows all cards.
            if (card.getCreditCardInfo() == null) continue;
            String number = String.valueOf(card.getCreditCardInfo().getMaskedCreditCardNo());
            String name = String.valueOf(card.getCreditCardInfo().getNickName()).toLowerCase(Locale.ROOT);
            // An empty query keeps every card. Otherwise, the query must appear in the masked
            // number (compared as is) or in the lowercased nickname; for example, "gold" matches
            // the nickname "My Gold".
            if (query.isEmpty() || number.contains(query) || name.contains(query)) shown.add(card);
        }
        return shown;
    }
}
