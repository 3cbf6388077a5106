/*
 * Shows an in-app keyboard whose keys come from an app property string and are shuffled, then
 * writes taps straight into an InputConnection. buildKeys splits the property into row segments,
 * shuffles them according to the keyboard type and fills three row lists. One of the setup methods
 * then appends control keys such as SHIFT, DELETE or "123" and hands the rows to RecyclerView
 * grids through reused adapters. Key taps come back through the adapter listener methods, which
 * commit text, delete, toggle shift or switch layouts. The constructor builds the first layout at
 * once, while attachInput and setDeleteCallback supply the input target and callbacks afterwards.
 */
package com.i2c.mobile.base.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mobile.R;
import com.i2c.mobile.base.enums.CustomKeyboardType;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.DeleteCallback;
import com.i2c.mobile.base.listener.DoneCallback;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SecureKeyboardView extends LinearLayout implements View.OnClickListener, NumericPadAdapter.OnKeyClickListener, NumKeyPadAdapter.OnNumKeyClickListener {

    private ButtonWidget doneButtonTop;
    private ButtonWidget doneButtonBottom;
    private ButtonWidget spaceButton, numbersButton;

    private DoneCallback doneCallback;
    private DeleteCallback deleteCallback;

    private InputConnection inputConnection;

    private Context context;
    private BaseFragment fragment;

    private String keyboardKey;

    private RecyclerView firstRowView;
    private RecyclerView secondRowView;
    private RecyclerView thirdRowView;
    private RelativeLayout doneView;
    private LinearLayout fourthRowLayout;

    /**
     * Shift state pushed into every alphabet-row adapter; switchToSymbols resets it to false.
     */
    private boolean shiftEnabled = false;
    /**
     * Defaults to "1" unless the secure_keyboard_shuffling property is set in setup; here "2"
     * means the layout is rebuilt and reshuffled after every key tap.
     */
    private String shuffleMode = "1";
    /**
     * Set only by shuffle type "0" in buildKeys and placed on the phone keypad's bottom line;
     * otherwise it keeps its last value.
     */
    private String bottomKey;
    /**
     * Row lengths double as grid span counts, so each row lays out as one line of equal-width
     * cells.
     */
    private int firstRowLength;
    private int secondRowLength;
    private int thirdRowLength;

    private List<String> firstRowKeys;
    private List<String> secondRowKeys;
    private List<String> thirdRowKeys;

    NumKeyPadAdapter firstRowNumKeyAdapter;
    NumKeyPadAdapter secondRowNumKeyAdapter;
    NumKeyPadAdapter thirdRowNumKeyAdapter;

    NumericPadAdapter firstRowNumericAdapter;
    NumericPadAdapter secondRowNumericAdapter;
    NumericPadAdapter thirdRowNumericAdapter;

    private EditText editText;

    private int editTextMaxLength;
    /**
     * Needs attachInput to have supplied doneCallback before the first done tap.
     */
    private final OnClickListener doneClickListener = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            doneCallback.onDoneClicked();
        }
    };

    /**
     * Wired to the space button in setup; it commits a space at the cursor.
     */
    private final OnClickListener enterClickListener = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (inputConnection == null) return;
            inputConnection.commitText(" ", 1);
        }
    };

    private final OnClickListener numbersClickListener = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The button's current label chooses the target layout: "123" leads to symbols, "ABC"
            // back to letters, and any other label does nothing.
            if ("123".equalsIgnoreCase(numbersButton.getText())) {
                numbersButton.showAlternativeText(true);
                switchToSymbols();
            } else if ("ABC".equalsIgnoreCase(numbersButton.getText())) {
                numbersButton.showAlternativeText(false);
                setupAlphabetKeypad();
            }
        }
    };

    @Override
    public void onItemDelete(View view, int position) {
        String key = (String) view.getTag();
        // Only the two delete tags act here; other keys arrive through onItemKeyClick instead.
        if ("DELETE".equalsIgnoreCase(key) || ("DELETE_BOTTOM".equalsIgnoreCase(key))) {
            handleDelete();
        }
    }

    /**
     * Requires attachInput to have set inputConnection. Without a delete callback it removes one
     * character before the cursor, or the whole selection when one exists by committing empty text
     * over it. With a callback it hands over the EditText and max length given in
     * setDeleteCallback instead.
     */
    private void handleDelete() {
        CharSequence selectedText = inputConnection.getSelectedText(0);
        if (deleteCallback == null) {
            if (TextUtils.isEmpty(selectedText)) {
                inputConnection.deleteSurroundingText(1, 0);
            } else {
                inputConnection.commitText("", 1);
            }
        }else {
            deleteCallback.onDeleteKeyClicked(editText, editTextMaxLength);
        }
    }

    @Override
    public void onItemKeyClick(View view, int position) {
        if (inputConnection == null) {
            return;
        }
        // The view tag holds the key text, which is committed as-is.
        String key = (String) view.getTag();
        inputConnection.commitText(key, 1);
        // In shuffle mode "2" the active layout is rebuilt after each tap, which reshuffles the
        // keys; each case rebuilds the layout it names.
        if (shuffleMode.equalsIgnoreCase("2")) {
            switch (keyboardKey) {
                case "2":
                    setupAlphabetKeypad();
                    break;
                case "3":
                    switchToSymbols();
                    break;
                case "4":
                    switchToSpecialChars();
                    break;
            }

        }


    }

    @Override
    public void onShiftChanged(boolean isShiftEnabled) {
        shiftEnabled = isShiftEnabled;
        // Copies the row's current layout params before changing margins so its width and height
        // settings are kept.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(secondRowView.getLayoutParams());
        params.setMargins(20, 0, 20, 0);
        secondRowView.setLayoutParams(params);
        updateShiftState();
    }

    @Override
    public void onPhoneKeyClick(View view) {
        if (inputConnection == null) {
            return;
        }
        String key = (String) view.getTag();
        inputConnection.commitText(key, 1);
        // The phone keypad is rebuilt, and so reshuffled, after every tap whatever the shuffle
        // mode.
        setupPhoneKeypad();
    }

    private void updateShiftState() {
        if (firstRowNumericAdapter != null) {
            firstRowNumericAdapter.setShiftBtnEnabled(shiftEnabled);
            firstRowNumericAdapter.notifyDataSetChanged();
        }
        if (secondRowNumericAdapter != null) {
            secondRowNumericAdapter.setShiftBtnEnabled(shiftEnabled);
            secondRowNumericAdapter.notifyDataSetChanged();
        }
        if (thirdRowNumericAdapter != null) {
            thirdRowNumericAdapter.setShiftBtnEnabled(shiftEnabled);
            thirdRowNumericAdapter.notifyDataSetChanged();
        }
    }

    public SecureKeyboardView(Context context, AttributeSet attrs, int defStyleAttr, String keyboardKey) {
        super(context, attrs, defStyleAttr);
        this.keyboardKey = keyboardKey;
        // The first layout is built here, before attachInput can run, so inputConnection,
        // doneCallback and fragment are still null at this point.
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View root = LayoutInflater.from(context).inflate(R.layout.keyboard_view, this, true);
        bindViews(this.context, root);
        setup();
    }

    private void bindViews(Context context, View root) {
        // Widget properties for this class are applied to the whole inflated tree before the views
        // are looked up.
        Map<String, Map<String, String>> vcPropertiesMap = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait(SecureKeyboardView.class.getSimpleName());
        AppUtils.setWidgetPropertiesRecursive((ViewGroup) root, vcPropertiesMap);
        secondRowView = findViewById(R.id.keyboardSecondRow);
        firstRowView = findViewById(R.id.keyboardFirstRow);
        thirdRowView = findViewById(R.id.keyboardThirdRow);
        fourthRowLayout = findViewById(R.id.fourthRowByDefault);
        // The done, space and numbers buttons are wrapper views; getWidgetView returns the inner
        // ButtonWidget that gets the listeners.
        doneButtonTop = (ButtonWidget) ((BaseWidgetView) findViewById(R.id.btnDoneTop)).getWidgetView();
        doneButtonBottom = (ButtonWidget) ((BaseWidgetView) findViewById(R.id.doneButtonBottom)).getWidgetView();
        spaceButton = (ButtonWidget) ((BaseWidgetView) findViewById(R.id.btnSpace)).getWidgetView();
        numbersButton = (ButtonWidget) ((BaseWidgetView) findViewById(R.id.btnNumbers)).getWidgetView();
        doneView = findViewById(R.id.doneView);

    }

    private void buildKeys() {
        // This local value comes from the keyboard type and shadows the field; the field
        // shuffleMode only decides reshuffling after taps.
        String shuffleMode = CustomKeyboardType.findByKey(keyboardKey).getShuffleType();
        // The property string is split on ":#" into at least three row segments; a fourth segment
        // is read only by shuffle type "0".
        String[] keysArray = AppUtils.getAppProperty2(CustomKeyboardType.findByKey(keyboardKey).getPropName()).split(":#", 0);
        firstRowLength = countKeys(keysArray[0]);
        secondRowLength = countKeys(keysArray[1]);
        thirdRowLength = countKeys(keysArray[2]);


        List<String> keysList = null;
        switch (shuffleMode) {
            /**Shuffling the bottom row as well */
            case "0": {
                // All four segments are shuffled together. The rows take the first entries and
                // bottomKey is the last one; with a one-key fourth segment, that is exactly the
                // key left over.
                String[] keys = splitToChars(keysArray[0] + keysArray[1] + keysArray[2] + keysArray[3], firstRowLength + secondRowLength + thirdRowLength + countKeys(keysArray[3]));
                keysList = new ArrayList<>(Arrays.asList(keys));
                Collections.shuffle(keysList);
                bottomKey = keysList.get(keysList.size() - 1);
                break;
            }
            /**Shuffling the first row separately from the second and third rows */
            case "1": {
                // The first row is shuffled on its own and rows two and three are shuffled as one
                // pool, so a key can move between the second and third rows but never into the
                // first.
                String[] keys = splitToChars(keysArray[1] + keysArray[2], secondRowLength + thirdRowLength);
                String[] firstrowkeys = splitToChars(keysArray[0], firstRowLength);
                keysList = new ArrayList<>(Arrays.asList(keys));
                List<String> firstkeys = new ArrayList<>(Arrays.asList(firstrowkeys));
                Collections.shuffle(firstkeys);
                Collections.shuffle(keysList);
                firstkeys.addAll(keysList);
                keysList = firstkeys;
                break;
            }
            /**Shuffling for all the three rows */
            case "2": {
                String[] keys = splitToChars(keysArray[0] + keysArray[1] + keysArray[2], firstRowLength + secondRowLength + thirdRowLength);
                keysList = new ArrayList<>(Arrays.asList(keys));
                Collections.shuffle(keysList);
                break;
            }
        }
        // For a shuffle type other than "0", "1" or "2", keysList stays null and the row lists
        // keep their previous contents.
        if (keysList != null) {
            // Rows are consecutive slices of the key list: with 10, 9 and 7 keys they are [0,10),
            // [10,19) and [19,26). Copies are taken because control keys are added to them later.
            firstRowKeys = new ArrayList<>(keysList.subList(0, firstRowLength));
            secondRowKeys = new ArrayList<>(keysList.subList(firstRowLength, firstRowLength + secondRowLength));
            thirdRowKeys = new ArrayList<>(keysList.subList(firstRowLength + secondRowLength, firstRowLength + secondRowLength + thirdRowLength));
        }

    }

    /**
     * One string per non-filler character of value, in order; len sets the array size.
     */
    private String[] splitToChars(String value, int len) {
        // The array size must equal the number of non-filler characters: a larger size leaves
        // trailing nulls and a smaller one overflows the array. buildKeys always passes the
        // matching countKeys totals.
        String[] keys = new String[len];
        int i = 0;
        int k = 0;
        while (i < value.length()) {
            if (value.charAt(i) != LocaleConstants.KEY_FILLER_CHAR) {
                keys[k++] = String.valueOf(value.charAt(i));
            }
            i++;
        }
        return keys;
    }


    private void setupAlphabetKeypad() {
        // Forces the alphabet type, so any caller ends up on the letter layout whatever
        // keyboardKey held before.
        keyboardKey = CustomKeyboardType.Alphabets.getKey();
        buildKeys();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(secondRowView.getLayoutParams());
        thirdRowKeys.add(0, "SHIFT");
        thirdRowKeys.add(thirdRowKeys.size(), "DELETE");
        // Span counts must include the two control keys added above, so a 7-key third row becomes
        // 9 columns.
        thirdRowLength += 2;
        // Letter layout indents the second row by 20 on both sides; switchToSymbols sets the
        // margins back to 0.
        params.setMargins(20, 0, 20, 0);
        secondRowView.setLayoutParams(params);
        numbersButton.showAlternativeText(false);
        refreshNumericAdapters();
    }

    @Override
    public void switchToSymbols() {
        keyboardKey = CustomKeyboardType.NumberSpecialCharPad.getKey();
        buildKeys();
        thirdRowKeys.add(0, "#+=");
        thirdRowKeys.add(thirdRowKeys.size(), "DELETE");
        thirdRowLength += 2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(secondRowView.getLayoutParams());
        params.setMargins(0, 0, 0, 0);
        secondRowView.setLayoutParams(params);
        shiftEnabled = false;
        refreshNumericAdapters();
    }

    @Override
    public void switchToSpecialChars() {
        keyboardKey = CustomKeyboardType.SPECIAL_CHAR_KEYPAD.getKey();
        buildKeys();
        thirdRowKeys.add(0, "123");
        thirdRowKeys.add(thirdRowKeys.size(), "DELETE");
        thirdRowLength += 2;
        refreshNumericAdapters();
    }

    private void setupPhoneKeypad() {
        buildKeys();
        // thirdRowLength is not increased, so with a span of 3 the three added items wrap onto a
        // new grid line of three below the third row.
        thirdRowKeys.add(thirdRowKeys.size(), "EMPTY");
        thirdRowKeys.add(thirdRowKeys.size(), bottomKey);
        thirdRowKeys.add(thirdRowKeys.size(), "DELETE_BOTTOM");
        // The phone layout shows the done area and hides the default fourth row with its space and
        // numbers buttons.
        doneView.setVisibility(VISIBLE);
        fourthRowLayout.setVisibility(GONE);
        refreshNumKeyAdapters();
    }

    /**
     * Adapters are created once, with the fragment held at that moment, and later calls only swap
     * their data. Re-creating the layout managers picks up the new row lengths.
     */
    private void refreshNumericAdapters() {
        firstRowView.setLayoutManager(new GridLayoutManager(context, firstRowLength));
        secondRowView.setLayoutManager(new GridLayoutManager(context, secondRowLength));
        thirdRowView.setLayoutManager(new GridLayoutManager(context, thirdRowLength));
        if (firstRowNumericAdapter == null) {
            firstRowNumericAdapter = new NumericPadAdapter(firstRowKeys, context, fragment, this);
            firstRowView.setAdapter(firstRowNumericAdapter);
        } else {
            firstRowNumericAdapter.setData(firstRowKeys);
            firstRowNumericAdapter.setShiftBtnEnabled(shiftEnabled);
            firstRowNumericAdapter.notifyDataSetChanged();
        }

        if (secondRowNumericAdapter == null) {
            secondRowNumericAdapter = new NumericPadAdapter(secondRowKeys, context, fragment, this);
            secondRowView.setAdapter(secondRowNumericAdapter);
        } else {
            secondRowNumericAdapter.setData(secondRowKeys);
            secondRowNumericAdapter.setShiftBtnEnabled(shiftEnabled);
            secondRowNumericAdapter.notifyDataSetChanged();
        }

        if (thirdRowNumericAdapter == null) {
            thirdRowNumericAdapter = new NumericPadAdapter(thirdRowKeys, context, fragment, this);
            thirdRowView.setAdapter(thirdRowNumericAdapter);
        } else {
            thirdRowNumericAdapter.setData(thirdRowKeys);
            thirdRowNumericAdapter.setShiftBtnEnabled(shiftEnabled);
            thirdRowNumericAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same creation and reuse pattern for the phone keypad adapters, which have no shift state.
     */
    private void refreshNumKeyAdapters() {
        firstRowView.setLayoutManager(new GridLayoutManager(context, firstRowLength));
        secondRowView.setLayoutManager(new GridLayoutManager(context, secondRowLength));
        thirdRowView.setLayoutManager(new GridLayoutManager(context, thirdRowLength));
        if (firstRowNumKeyAdapter == null) {
            firstRowNumKeyAdapter = new NumKeyPadAdapter(firstRowKeys, context, fragment, this);
            firstRowView.setAdapter(firstRowNumKeyAdapter);
        } else {
            firstRowNumKeyAdapter.setData(firstRowKeys);
            firstRowNumKeyAdapter.notifyDataSetChanged();
        }

        if (secondRowNumKeyAdapter == null) {
            secondRowNumKeyAdapter = new NumKeyPadAdapter(secondRowKeys, context, fragment, this);
            secondRowView.setAdapter(secondRowNumKeyAdapter);
        } else {
            secondRowNumKeyAdapter.setData(secondRowKeys);
            secondRowNumKeyAdapter.notifyDataSetChanged();
        }

        if (thirdRowNumKeyAdapter == null) {
            thirdRowNumKeyAdapter = new NumKeyPadAdapter(thirdRowKeys, context, fragment, this);
            thirdRowView.setAdapter(thirdRowNumKeyAdapter);
        } else {
            thirdRowNumKeyAdapter.setData(thirdRowKeys);
            thirdRowNumKeyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Counts the characters that are not the filler character, so a segment of "q", filler, "w"
     * yields 2.
     */
    private int countKeys(String value) {
        int count = 0;
        for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) != LocaleConstants.KEY_FILLER_CHAR) {
                count++;
            }
        }
        return count;
    }

    public void setup() {
        // With no keyboard key nothing is built and no button listeners are attached.
        if (!AppUtils.isNullOrEmpty(keyboardKey)) {
            numbersButton.showAlternativeText(true);
            if (!AppUtils.isNullOrEmpty(AppUtils.getAppProperty2("secure_keyboard_shuffling"))) {
                shuffleMode = AppUtils.getAppProperty2("secure_keyboard_shuffling");
            }

            // The phone key selects the phone layout; every other key starts on the alphabet
            // layout.
            if (CustomKeyboardType.PHONE_KEYPAD.getKey().equalsIgnoreCase(keyboardKey)) {
                setupPhoneKeypad();

            } else {
                setupAlphabetKeypad();
            }

            doneButtonBottom.setEnable(true);
            doneButtonTop.setOnClickListener(doneClickListener);
            doneButtonBottom.setOnClickListener(doneClickListener);
            spaceButton.setOnClickListener(enterClickListener);
            numbersButton.setOnClickListener(numbersClickListener);
        }
    }

    /**
     * Acts only on the R.id.doneBtn view, and only after attachInput has supplied an input
     * connection.
     */
    @Override
    public void onClick(final View view) {
        if (inputConnection == null) return;
        if (view.getId() == R.id.doneBtn) {
            doneCallback.onDoneClicked();
        }
    }

    /**
     * Only stores the key; nothing is rebuilt until setup or a layout switch runs.
     */
    public void setKeyboardKey(String keyboardKey) {
        this.keyboardKey = keyboardKey;
    }

    public void setDeleteCallback(DeleteCallback deleteCallback, EditText editText, int maxLength) {
        this.deleteCallback = deleteCallback;
        this.editText = editText;
        this.editTextMaxLength = maxLength;
    }
    /**
     * Must be called before key taps can reach the input field; until then taps on text keys are
     * dropped.
     */
    public void attachInput(BaseFragment fragment,InputConnection inputConnection, DoneCallback doneCallback) {
        this.inputConnection = inputConnection;
        this.doneCallback = doneCallback;
        this.fragment = fragment;
    }

}
