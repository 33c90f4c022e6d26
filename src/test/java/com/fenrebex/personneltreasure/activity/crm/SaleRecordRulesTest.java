/*
 * Opens ModifySellRecordActivity directly for a given client, picks the telephone type, and fills
 * in only the description. Saving with the right button is refused with a toast, and nothing
 * reaches the store. The left button still keeps the record, as a "TEL" item with isDraft set.
 */
package com.fenrebex.personneltreasure.activity.crm;

import static com.fenrebex.personneltreasure.activity.finance.Steps.await;
import static com.fenrebex.personneltreasure.activity.finance.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.bean.crm.ClientEntity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A telephone follow-up names whom it called before it is saved; a draft is kept without that.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleRecordRulesTest {

    @Rule
    public StandInSession session = new StandInSession();

    @Before
    public void login() {
        session.login();
    }

    @Test
    public void callNeedsItsContactButADraftIsKeptWithout() {
        ClientEntity client = new ClientEntity();
        client.setId("cl1");
        client.setName("Ningbo Port Supplies");
        // The client is passed under its class name as the extra key.
        Intent intent = new Intent().putExtra(ClientEntity.class.getName(), client);
        ModifySellRecordActivity form = Robolectric.buildActivity(ModifySellRecordActivity.class, intent).setup().get();
        ((Spinner) form.findViewById(R.id.typeSpinner)).setSelection(1);
        type(form, R.id.descriptionEdit, "Asked about delivery");
        form.findViewById(R.id.rightButton).performClick();
        // The toast names the missing contact.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.contact_name_can_not_be_empty),
                ShadowToast.getTextOfLatestToast());
        // Idles so that any save that had been sent would have reached the store before the empty
        // check.
        StandInSession.idle();
        assertTrue(session.store().list("crmSellRecords").isEmpty());

        // The left button keeps a draft even though the contact is still missing.
        form.findViewById(R.id.leftButton).performClick();
        await(form::isFinishing);
        JSONObject draft = session.store().items("crmSellRecords").get(0);
        assertEquals("TEL", draft.getString("contactType"));
        assertTrue(draft.getBooleanValue("isDraft"));
    }
}
