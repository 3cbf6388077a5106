/*
 * onCreateView builds an adapter over shownCountries and a search field that rebuilds that list
 * from the cached countries on every text change. The first build runs with an empty query, so the
 * sheet opens with every cached country. selectedData is shared by setSelectedData, the row click
 * and isSelected, which decides which row is drawn selected. The selection and the callback may be
 * set before or after the view exists, because adapter is null-checked everywhere it is refreshed.
 */
package com.i2c.mobile.base.widget;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mobile.R;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.dialog.DialogListener;
import com.i2c.mobile.base.fragment.BaseBottomDialog;
import com.i2c.mobile.base.model.CountryDetailDao;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.LocaleConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Bottom sheet listing the cached countries (flag, name and dial code) with a search field. The
 * picked country is handed to the CountryCodeSelectorCallback; the sheet is dismissed by the
 * caller.
 */
public class CountryCodeSelectorVC extends BaseBottomDialog {

    /**
     * Matched to rows by two-letter code, ignoring case, rather than by object identity.
     */
    private CountryDetailDao selectedData;
    private CountryCodeSelectorCallback countryCodeSelectorCallback;
    /**
     * Cleared and refilled in place, never replaced, so the adapter always reads the current
     * filter result.
     */
    private final List<CountryDetailDao> shownCountries = new ArrayList<>();
    private RecyclerView.Adapter<CountryViewHolder> adapter;

    public CountryCodeSelectorVC() {
    }

    /**
     * The country's name in the device language, from its two-letter code.
     */
    private static String getCountryName(CountryDetailDao country) {
        // A country without a two-letter code gets an empty name, so a non-empty query can match
        // it only by dial code.
        if (AppUtils.isNullOrEmpty(country.getCountry2DgtCode())) {
            return "";
        }
        return new Locale("", country.getCountry2DgtCode()).getDisplayCountry();
    }

    private void filterCountries(String query) {
        shownCountries.clear();
        List<CountryDetailDao> countries = CacheManager.getInstance().getCountryDetails();
        if (countries != null) {
            // Lowercasing both sides makes the name match case-insensitive. For example, "GER"
            // finds a country whose display name contains "ger", and "49" finds any dial code
            // containing "49".
            String lowerQuery = query == null ? "" : query.toLowerCase(LocaleConstants.LOCALE);
            for (CountryDetailDao country : countries) {
                if (lowerQuery.isEmpty()
                        || getCountryName(country).toLowerCase(LocaleConstants.LOCALE).contains(lowerQuery)
                        || (country.getDialUpCode() != null && country.getDialUpCode().contains(lowerQuery))) {
                    shownCountries.add(country);
                }
            }
        }
        // Null until onCreateView, when only the list is updated.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private boolean isSelected(CountryDetailDao country) {
        // With no selection, or a selection without a code, no row is drawn selected.
        return selectedData != null && selectedData.getCountry2DgtCode() != null
                && selectedData.getCountry2DgtCode().equalsIgnoreCase(country.getCountry2DgtCode());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_country_code_selector, container, false);
        RecyclerView rvCountries = contentView.findViewById(R.id.rvCountries);
        EditText etSearch = contentView.findViewById(R.id.etSearchCountry);
        rvCountries.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerView.Adapter<CountryViewHolder>() {
            @NonNull
            @Override
            public CountryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new CountryViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_country_code, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull CountryViewHolder holder, int position) {
                CountryDetailDao country = shownCountries.get(position);
                holder.tvCountryName.setText(getCountryName(country));
                holder.tvDialCode.setText(country.getDialUpCode());
                // Lowercasing with Locale.US keeps the code's letters ASCII whatever the device
                // language is. A missing three-letter code clears the flag, so a recycled row
                // shows no stale image.
                holder.ivFlag.setImageDrawable(AppUtils.isNullOrEmpty(country.getCountry3DgtCode()) ? null
                        : AppUtils.getCountryFlagDrawable(country.getCountry3DgtCode().toLowerCase(Locale.US), holder.itemView.getContext()));
                // Sets the row's selected state so a state-aware background can highlight it.
                holder.itemView.setSelected(isSelected(country));
                holder.itemView.setOnClickListener(v -> {
                    selectedData = country;
                    // Rebinds every row so the earlier selection loses its highlight before the
                    // callback runs.
                    notifyDataSetChanged();
                    if (countryCodeSelectorCallback != null) {
                        countryCodeSelectorCallback.onCountrySelected(country);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return shownCountries.size();
            }
        };
        rvCountries.setAdapter(adapter);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every change, including deletions back to empty, which shows the full
                // list again.
                filterCountries(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Fills the list before the view is returned, so the first layout already has rows.
        filterCountries("");
        return contentView;
    }

    public void setBlurredListener(DialogListener callback) {
        callBack = callback;
    }

    public void setSelectedData(CountryDetailDao selectedData) {
        // May run before onCreateView. The stored value is used when the rows are bound.
        this.selectedData = selectedData;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setCountryCodeSelectorCallback(CountryCodeSelectorCallback countryCodeSelectorCallback) {
        this.countryCodeSelectorCallback = countryCodeSelectorCallback;
    }

    public interface CountryCodeSelectorCallback {
        void onCountrySelected(CountryDetailDao countryCodeDetails);
    }

    static class CountryViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivFlag;
        final TextView tvCountryName;
        final TextView tvDialCode;

        CountryViewHolder(View itemView) {
            super(itemView);
            ivFlag = itemView.findViewById(R.id.ivFlag);
            tvCountryName = itemView.findViewById(R.id.tvCountryName);
            tvDialCode = itemView.findViewById(R.id.tvDialCode);
        }
    }
}
