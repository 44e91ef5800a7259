/*
 * Click handler that asks at runtime for the external-storage write permission through
 * RxPermissions and passes the granted or denied result to StoragePermissionConsumer.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.Manifest
import android.view.View
import com.tbruyelle.rxpermissions2.RxPermissions

internal class StoragePermissionClick(private val activity: MaterialUploadActivity) :
    (View) -> Unit {
    override fun invoke(it: View) {
        RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe(StoragePermissionConsumer(activity))
    }
}
