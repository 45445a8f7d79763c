/*
 * Captures the generic type ArrayList of OurAppModel so Gson can deserialize a JSON array into it.
 */
package app.ui.apps;

import com.google.gson.reflect.TypeToken;
import com.fendato.models.OurAppModel;

import java.util.ArrayList;

public final class OurAppListType extends TypeToken<ArrayList<OurAppModel>> {
}
