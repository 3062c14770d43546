/*
 * Copies mediation data from a Google Mobile Ads ResponseInfo into a MediatorExtraData. It takes
 * the credentials of the adapter that served the ad and, through reflection on the ad object, the
 * buyer network that won bidding. Both methods return without changes when their input lacks what
 * they look for.
 */
package p.haeg.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.ResponseInfo;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediationResponseParser {

    /**
     * Copies credentials from the first adapter response whose class name equals the mediation
     * adapter class. With no match, or a null mediation name, data is left unchanged.
     */
    public static void applyMediationCredentials(@Nullable ResponseInfo adResponse, @NonNull MediatorExtraData data) {
        if (adResponse == null)
            return;

        if (adResponse.getAdapterResponses() == null)
            return;

        String mediationClassName = adResponse.getMediationAdapterClassName();

        for (AdapterResponseInfo adapterResponse : adResponse.getAdapterResponses()) {

            if (!adapterResponse.getAdapterClassName().equals(mediationClassName))
                continue;

            data.setCredentials(adapterResponse.getCredentials());
            return;
        }
    }

    public static void reportAdmobBidWin(@NonNull Object adObject, @NonNull MediatorExtraData adData, @NonNull String mediationClassName) {

        // we report only when admob is the mediator.
        if (adObject == null || !mediationClassName.toLowerCase(Locale.US).contains("admobadapter"))
            return;

	    try {
            // The found value is parsed as JSON holding a "bidding_data" array; a JSONException
            // from malformed text or a non-object element is caught below, leaving adData
            // untouched.
            SearchResult<String> searchResult = ReflectionUtils.findFieldValue(adObject, "external_label", 5);

            if (searchResult == null || searchResult.getValue() == null)
                return;

            JSONObject externalLabelJsonObject = new JSONObject(searchResult.getValue());
            if (!externalLabelJsonObject.has("bidding_data"))
                return;

            JSONArray biddingDataArray = externalLabelJsonObject.getJSONArray("bidding_data");


            for (int i = 0; i < biddingDataArray.length(); i++) {
                JSONObject biddingDataObject = biddingDataArray.getJSONObject(i);
                String externalLabel = biddingDataObject.optString("external_label", "");

                // Only the first entry labelled "won", in any letter case, is used; a missing
                // buyer_network_id gives an empty string.
                if (externalLabel.equalsIgnoreCase("won")) {
                    String buyerNetworkId = biddingDataObject.optString("buyer_network_id");

                    // pass the winning buyer network id to the adData.
                    adData.setBuyerNetworkId(buyerNetworkId);
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
