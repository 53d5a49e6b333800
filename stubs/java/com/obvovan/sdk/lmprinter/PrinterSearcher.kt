// Stand-in for the Brother printer SDK (served by no registry): printer searches. Bluetooth
// printers are the bonded devices of the adapter, network printers those of the network.printers
// setting that accept a connection.
package com.obvovan.sdk.lmprinter

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import standin.Link

class BLESearchOption(val searchDuration: Double)

class NetworkSearchOption(val searchDuration: Double, val isTethering: Boolean)

class SearchResult(val channels: List<Channel>)

object PrinterSearcher {
    private var bleSearch = CountDownLatch(0)
    private var networkSearch = CountDownLatch(0)

    fun startBluetoothSearch(context: Context): SearchResult {
        val adapter = adapter(context)
        return SearchResult(adapter?.bondedDevices.orEmpty().map {
            named(Channel.newBluetoothChannel(it.address, adapter), it)
        })
    }

    /** Hands each bonded LE or dual-mode device to callback, then waits out searchDuration. */
    fun startBLESearch(context: Context, option: BLESearchOption, callback: (Channel) -> Unit): SearchResult {
        val search = CountDownLatch(1).also { bleSearch = it }
        val adapter = adapter(context)
        val devices = adapter?.bondedDevices.orEmpty()
            .filter { it.type == BluetoothDevice.DEVICE_TYPE_LE || it.type == BluetoothDevice.DEVICE_TYPE_DUAL }
        return SearchResult(until(search, option.searchDuration, devices.map {
            named(Channel.newBluetoothLowEnergyChannel(it.name, context, adapter), it)
        }, callback))
    }

    fun cancelBLESearch() = bleSearch.countDown()

    fun startNetworkSearch(context: Context, option: NetworkSearchOption, callback: (Channel) -> Unit): SearchResult {
        val search = CountDownLatch(1).also { networkSearch = it }
        val channels = Link.reachable(2000).map { Channel.newWifiChannel(Link.host(it)) }
        return SearchResult(until(search, option.searchDuration, channels, callback))
    }

    fun cancelNetworkSearch() = networkSearch.countDown()

    private fun adapter(context: Context) =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter

    private fun named(channel: Channel, device: BluetoothDevice) = channel.apply {
        device.name?.let { extraInfo[Channel.ExtraInfoKey.ModelName] = it }
    }

    /** Hands over the channels until the search is cancelled, then waits for its end. */
    private fun until(search: CountDownLatch, seconds: Double, channels: List<Channel>, callback: (Channel) -> Unit): List<Channel> {
        val found = channels.takeWhile { search.count > 0 }.onEach(callback)
        search.await((seconds * 1000).toLong(), TimeUnit.MILLISECONDS)
        return found
    }
}
