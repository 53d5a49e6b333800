/*
 * Holds optional descriptive fields for a channel (model, serial, MAC, node name, location) and
 * converts them from JSON or from the SDK's key map, and back to JSON.
 */
package com.bravetix.brotherplugin

import java.util.HashMap
import org.json.JSONObject

data class ChannelExtraInfo (
    var modelName: String? = null,
    var serialNumber: String? = null,
    var macAddress: String? = null,
    var nodeName: String? = null,
    var location: String? = null,
) {

    companion object {
        /**
         * optString yields empty strings for absent keys, so fields read from JSON are never null.
         */
        fun fromJson(json: JSONObject): ChannelExtraInfo {
            return ChannelExtraInfo(
                modelName = json.optString("modelName"),
                serialNumber = json.optString("serialNumber"),
                macAddress = json.optString("macAddress"),
                nodeName = json.optString("nodeName"),
                location = json.optString("location")
            )
        }

        /**
         * Keys missing from the SDK map leave the matching field null.
         */
        fun fromPrinter(extraInfo: HashMap<com.obvovan.sdk.lmprinter.Channel.ExtraInfoKey, String>): ChannelExtraInfo {
            return ChannelExtraInfo(
                modelName = extraInfo.get(com.obvovan.sdk.lmprinter.Channel.ExtraInfoKey.ModelName),
                serialNumber = extraInfo.get(com.obvovan.sdk.lmprinter.Channel.ExtraInfoKey.SerialNubmer),
                macAddress = extraInfo.get(com.obvovan.sdk.lmprinter.Channel.ExtraInfoKey.MACAddress),
                nodeName = extraInfo.get(com.obvovan.sdk.lmprinter.Channel.ExtraInfoKey.NodeName),
                location = extraInfo.get(com.obvovan.sdk.lmprinter.Channel.ExtraInfoKey.Location),
            )
        }
    }

    /**
     * Same content as toJsonObj but as text; Channel.toJson nests the object form instead.
     */
    fun toJsonString(): String {
        return this.toJsonObj().toString()
    }

    fun toJsonObj(): JSONObject {
        val o = JSONObject()
        // Null fields are dropped from the object rather than written as JSON null.
        o.put("modelName", modelName)
        o.put("serialNumber", serialNumber)
        o.put("macAddress", macAddress)
        o.put("nodeName", nodeName)
        o.put("location", location)
        return o;
    }
}
