/*
 * Pairs an integer attachment type with a mutable java.util.ArrayList of AttachDetail.
 */
package com.ixvalor.iotdata_ms.pojo

import java.util.ArrayList

data class ContentAttach(val attches_type: Int, val attach_details: ArrayList<AttachDetail>)
