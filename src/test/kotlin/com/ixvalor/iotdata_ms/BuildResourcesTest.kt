package com.ixvalor.iotdata_ms

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BuildResourcesTest {

    @Test
    fun projectOwnLibraryRFilesResolveInTheResourceTable() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MainApplication)
        val res = app.resources
        assertEquals("cardview_dark_background",
            res.getResourceEntryName(androidx.cardview.R.color.cardview_dark_background))
        assertEquals("attr/cardCornerRadius",
            res.getResourceTypeName(androidx.cardview.R.attr.cardCornerRadius) + "/" +
                res.getResourceEntryName(androidx.cardview.R.attr.cardCornerRadius))
        // CardView's style, read through the project's own styleable, carries the library's values
        val a = app.obtainStyledAttributes(null, androidx.cardview.R.styleable.CardView, 0,
            androidx.cardview.R.style.CardView)
        assertTrue(a.hasValue(androidx.cardview.R.styleable.CardView_cardElevation))
        a.recycle()
        assertEquals("CardView.Light", res.getResourceEntryName(androidx.cardview.R.style.CardView_Light))
        assertEquals("view_tree_lifecycle_owner",
            res.getResourceEntryName(androidx.lifecycle.runtime.R.id.view_tree_lifecycle_owner))
        // the applicationId's R carries the app's ids
        assertEquals(R.string.app_name, com.ixvalor.iotdata_durex.R.string.app_name)
    }
}
