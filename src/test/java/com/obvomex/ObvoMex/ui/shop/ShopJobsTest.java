package com.obvomex.ObvoMex.ui.shop;

import static com.obvomex.ObvoMex.AppUnderTest.click;
import static com.obvomex.ObvoMex.AppUnderTest.clickText;
import static com.obvomex.ObvoMex.AppUnderTest.dialogSaying;
import static com.obvomex.ObvoMex.AppUnderTest.nextStartedScreen;
import static com.obvomex.ObvoMex.AppUnderTest.start;
import static com.obvomex.ObvoMex.AppUnderTest.tap;
import static com.obvomex.ObvoMex.AppUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.obvomex.ObvoMex.AppUnderTest;
import com.obvomex.ObvoMex.ServerStandInTest;
import com.obvomex.ObvoMex.NewProcessTestRunner;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.activity.AddCreditCardActivity;
import com.obvomex.ObvoMex.ui.activity.ProductDetailsActivity;
import com.obvomex.ObvoMex.ui.activity.ProductVariantActivity;
import com.obvomex.server.CommerceHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The shop's jobs, signed in as ada from the launcher against the server stand-in. */
@RunWith(NewProcessTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS on both ends, as in AppStartTest
public class ShopJobsTest extends ServerStandInTest {

    /** J52: Settings' saved cards shows ada's card; removed, the add form follows, and left blank it asks for the details. */
    @Test
    public void savedCards() throws Exception {
        Activity home = AppUnderTest.launchSignedIn("ada", "summit-pass");
        click(waitFor(() -> {
            ArrayList<View> found = new ArrayList<>();
            home.getWindow().getDecorView().findViewsWithText(found, home.getString(R.string.settings_label), View.FIND_VIEWS_WITH_TEXT);
            return found.isEmpty() ? null : found.get(0);
        }));
        Activity settings = start(nextStartedScreen());
        click(waitFor(() -> shown(settings.findViewById(R.id.savedCardView))));
        Activity cards = start(nextStartedScreen());
        assertTrue(cards instanceof AddCreditCardActivity);
        TextView number = waitFor(() -> shown(cards.findViewById(R.id.card_no)) != null
                && ((TextView) cards.findViewById(R.id.card_no)).length() > 0 ? (TextView) cards.findViewById(R.id.card_no) : null);
        assertEquals("xxxx xxxx xxxx 4242", number.getText().toString());
        assertEquals("Ada Fan", ((TextView) cards.findViewById(R.id.name_on_card)).getText().toString());

        click(cards.findViewById(R.id.remove));
        View save = waitFor(() -> shown(cards.findViewById(R.id.btnSaveCreditCard)));
        assertTrue(server.handler(com.obvomex.server.CommerceHandler.class).cards(ADA).size() == 0);
        click(save);
        waitFor(() -> dialogSaying(cards.getString(R.string.err_enter_details)));
    }

    /** J49: the home strip's Buy opens the hoodie's sizes; L is out of stock, XL past ada's limit, M goes to the cart and on to the details. */
    @Test
    public void merchandiseVariants() throws Exception {
        Activity home = AppUnderTest.launchSignedIn("ada", "summit-pass");
        RecyclerView strip = waitFor(() -> {
            RecyclerView found = shown(home.findViewById(R.id.rvMerchandise));
            return found != null && found.getAdapter() != null && found.getAdapter().getItemCount() == 2 && found.findViewHolderForAdapterPosition(0) != null ? found : null;
        });
        click(strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnBuy));
        Activity product = start(nextStartedScreen());
        assertTrue(product instanceof ProductVariantActivity);
        TextView addToCart = product.findViewById(R.id.tvAddToCart);
        TextView stock = product.findViewById(R.id.tvStockAlert);
        waitFor(() -> addToCart.isEnabled() && stock.isShown() && ((TextView) product.findViewById(R.id.tcvPrice)).length() > 0 ? stock : null);
        assertEquals("Summit hoodie", ((TextView) product.findViewById(R.id.tvPName)).getText().toString());

        clickText(product.getWindow().getDecorView(), "L");
        assertEquals(product.getString(R.string.out_of_stock), stock.getText().toString());
        assertFalse(addToCart.isEnabled());
        clickText(product.getWindow().getDecorView(), "XL");
        tap(waitFor(() -> dialogSaying(product.getString(R.string.message_user_merchandise_limit))), product.getString(R.string.button_ok));
        assertFalse(addToCart.isEnabled());

        clickText(product.getWindow().getDecorView(), "M");
        click(addToCart);
        waitFor(() -> product.getString(R.string.added_to_cart, "Cart").equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        JsonArray cart = server.handler(CommerceHandler.class).cartItems(ADA);
        assertEquals(1, cart.size());
        assertEquals(2011, cart.get(0).getAsJsonObject().getAsJsonObject("merchandise").get("variant_combination_id").getAsInt());
        assertEquals("1", ((TextView) product.findViewById(R.id.notification_count)).getText().toString());

        click(product.findViewById(R.id.tvContinue));
        assertEquals(ProductDetailsActivity.class.getName(), nextStartedScreen().getComponent().getClassName());
    }

    private static final String ADA = "5f1e0c2a9b3d4e5f60718293";

    private static <T extends View> T shown(T view) {
        return view != null && view.isShown() ? view : null;
    }
}
