// Stand-in for the bank link's own screens (Plaid Link's pages need Plaid's servers): lists the stand-in server's seed banks' accounts and hands back what Link hands back.
package com.i2c.stub.banklink;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.i2c.stub.server.PortalServer;
import com.plaid.link.result.LinkAccount;
import com.plaid.link.result.LinkAccountSubtype;
import com.plaid.link.result.LinkExit;
import com.plaid.link.result.LinkInstitution;
import com.plaid.link.result.LinkSuccess;
import com.plaid.link.result.LinkSuccessMetadata;

import java.util.Collections;
import java.util.Map;

/**
 * Shown in place of Link's screen (the start command maps Link's activity here): one button per
 * account of the seed's "plaidInstitutions", which ends the screen as Link does on success (result
 * 96171, a LinkSuccess under "link_result" with a public token, the bank and the account), and
 * "Exit", which ends it as a LinkExit.
 */
public class BankLinkScreen extends Activity {
    /** Link's result code for a linked account. */
    private static final int LINK_SUCCESS = 96171;
    private static int tokens;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Choose the bank account to link");
        screen.addView(title);
        for (Map.Entry<String, JsonElement> bank : PortalServer.seedPart("plaidInstitutions").entrySet()) {
            String bankName = bank.getValue().getAsJsonObject().get("name").getAsString();
            for (JsonElement element : bank.getValue().getAsJsonObject().getAsJsonArray("accounts")) {
                JsonObject account = element.getAsJsonObject();
                String type = account.get("type").getAsString();
                String number = account.get("accountNo").getAsString();
                String mask = number.substring(Math.max(0, number.length() - 4));
                String name = type.substring(0, 1).toUpperCase(java.util.Locale.ROOT) + type.substring(1);
                Button row = new Button(this);
                row.setText(bankName + " " + name + " ****" + mask);
                row.setOnClickListener(v -> end(LINK_SUCCESS, new LinkSuccess("public-sandbox-" + (++tokens), new LinkSuccessMetadata(
                        new LinkInstitution(bank.getKey(), bankName),
                        Collections.singletonList(new LinkAccount(account.get("id").getAsString(), name, mask,
                                "savings".equals(type) ? LinkAccountSubtype.DEPOSITORY.SAVINGS.INSTANCE : LinkAccountSubtype.DEPOSITORY.CHECKING.INSTANCE, null, null)),
                        "link-session-" + tokens, "{}"))));
                screen.addView(row);
            }
        }
        Button exit = new Button(this);
        exit.setText("Exit");
        exit.setOnClickListener(v -> end(RESULT_CANCELED, new LinkExit()));
        screen.addView(exit);
        setContentView(screen);
    }

    private void end(int resultCode, android.os.Parcelable result) {
        setResult(resultCode, new Intent().putExtra("link_result", result));
        finish();
    }
}
