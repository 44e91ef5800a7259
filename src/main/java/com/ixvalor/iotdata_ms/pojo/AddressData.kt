/*
 * Groups province, city and district choices as replaceable lists of IdName entries.
 */
package com.ixvalor.iotdata_ms.pojo

data class AddressData(
    var provinces: List<IdName>,
    var cities: List<IdName>,
    var districts: List<IdName>
)
