/*
 * Gson type token for reading a JSON array into ArrayList<OurAppModel>.
 */
package com.fendato.ui.overApps

import com.google.gson.reflect.TypeToken
import com.fendato.models.OurAppModel

class OurAppListTypeToken: TypeToken<ArrayList<OurAppModel>>() {
}
