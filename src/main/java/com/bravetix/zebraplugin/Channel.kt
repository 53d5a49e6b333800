/*
 * Describes a printer connection channel and converts it to and from JSON. The type goes through
 * ChannelType's string value, and extraInfo goes through ChannelExtraInfo.
 */
package com.bravetix.zebraplugin

import org.json.JSONObject

data class Channel(
    val id: String,
    private var _channelType: ChannelType? = null,
    val channelInfo: String? = null,
    val extraInfo: ChannelExtraInfo? = null
) {
    var channelType: ChannelType?
        get() = _channelType
        private set(value) {
            _channelType = value
        }

    /**
     * org.json drops a key whose value is null, so null optional fields are left out of the
     * output.
     */
    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("id", id)
        jsonObject.put("channelType", channelType?.value)
        jsonObject.put("channelInfo", channelInfo)
        jsonObject.put("extraInfo", extraInfo?.toJson())
        return jsonObject
    }

    companion object {
        fun fromJson(jsonObject: JSONObject): Channel {
            val id = jsonObject.getString("id")
            // optString returns an empty string for a missing key, and ChannelType.fromString
            // matches no constant to it, so channelType becomes null. channelInfo becomes empty
            // rather than null.
            val channelType = jsonObject.optString("channelType")?.let {
                ChannelType.fromString(it)
            }
            val channelInfo = jsonObject.optString("channelInfo")
            val extraInfo = jsonObject.optJSONObject("extraInfo")?.let {
                ChannelExtraInfo.fromJson(it)
            }
            return Channel(id, channelType, channelInfo, extraInfo)
        }
    }

    override fun toString(): String {
       return toJson().toString()
    }
}
