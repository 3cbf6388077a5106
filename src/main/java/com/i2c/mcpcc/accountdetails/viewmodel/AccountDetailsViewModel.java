/*
 * Connects the account-details screen to AccountDetailRepository. init must run first: until it
 * does, every other method does nothing or returns null. Fetches go to the repository, which
 * publishes results on the LiveData returned by getAccountDetails.
 */
package com.i2c.mcpcc.accountdetails.viewmodel;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.i2c.mcpcc.accountdetails.models.AccountDetailsDao;
import com.i2c.mcpcc.accountdetails.respository.AccountDetailRepository;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.LabelWidget;

public class AccountDetailsViewModel extends ViewModel {
    private Context ctx;
    private AccountDetailRepository adRepository;
    private static final String bankNo = "bankNo";


    public void copyFieldData(View view){

        // Only LabelWidget views are copied. Their text goes to the clipboard under the label
        // bankNo, and a short toast shows the app message keyed 11141.
        if(view instanceof LabelWidget && adRepository != null){
            String data = ((LabelWidget)view).getText();
            adRepository.copyDataToClipBoard(bankNo, data);
            Toast.makeText(ctx, AppUtils.getMessage(ctx, "11141"), Toast.LENGTH_SHORT).show();
        }
    }


    public MutableLiveData<AccountDetailsDao> getAccountDetails() {
        if (adRepository != null)
            return adRepository.getAccountDetailsLiveData();
        return null;
    }

    public void init(Context context) {
        this.ctx = context;
        this.adRepository = new AccountDetailRepository(context);
    }


    /**
     * Returns true so the caller treats the long press as handled.
     */
    public boolean onLongClickOnHandling(View view){
        copyFieldData(view);
        return true;
    }

    public void initializeAccountDetailRequest(CardDao card) {
        if (adRepository != null)
            adRepository.fetchAccountDetails(card);
    }


}
