/*
 * Shows the point of interest chosen on the map. It takes the first item in the app-wide item list
 * whose type is the selected POI, puts that item's title, description, type and period on screen,
 * and reads the description aloud through the shared speech engine.
 */
package it.pa.monzavisioni.activities;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import it.pa.monzavisioni.MonzaVisioni;
import it.pa.monzavisioni.R;
import it.pa.monzavisioni.model.GenericMapItem;

public class DetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_info_window_others);

        // With no match, the layout keeps its own texts and nothing is spoken.
        for (GenericMapItem item : MonzaVisioni.getClusterItemsCollection()) {
            if (item.getPoiType() == MonzaVisioni.getSelectedPOI()) {
                setTitle(item.getTitle());
                ((TextView) findViewById(R.id.txtDescription)).setText(item.getDescription());
                ((TextView) findViewById(R.id.txtType)).setText(item.getType());
                ((TextView) findViewById(R.id.txtPeriod)).setText(item.getPeriod());
                // The shared TextToSpeech is null when the voice data is missing.
                if (MonzaVisioni.getTextToSpeech() != null) {
                    // QUEUE_FLUSH drops whatever is still being spoken, so opening another point
                    // cuts the previous reading short.
                    MonzaVisioni.getTextToSpeech().speak(item.getDescription(), TextToSpeech.QUEUE_FLUSH, null);
                }
                break;
            }
        }
    }
}
