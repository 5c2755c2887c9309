package com.cyvavan.celestialhymns;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;

import androidx.cardview.widget.CardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardViewTest {
    @Test
    public void cardsTakeTheirAttributesAndTheCardViewStyle() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        float density = activity.getResources().getDisplayMetrics().density;
        CardView card = (CardView) LayoutInflater.from(activity).inflate(R.layout.item_list, null);
        assertEquals(8 * density, card.getRadius(), 0.01);
        assertEquals(4 * density, card.getCardElevation(), 0.01);

        // A card that sets nothing takes the CardView style's defaults, cardview_default_radius
        // and cardview_default_elevation.
        CardView plain = new CardView(activity);
        assertEquals(2 * density, plain.getRadius(), 0.01);
        assertEquals(2 * density, plain.getCardElevation(), 0.01);
        assertEquals(activity.getResources().getColor(androidx.cardview.R.color.cardview_light_background, null),
                plain.getCardBackgroundColor().getDefaultColor());
    }
}
