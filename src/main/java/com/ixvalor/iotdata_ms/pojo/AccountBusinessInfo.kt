/*
 * Holds one account's bank, corporate, contact, legal-representative and license details as plain
 * strings, with no validation or format checks, so dates and numbers are stored as given.
 */
package com.ixvalor.iotdata_ms.pojo

/**
 * Every property defaults to an empty string, so an instance can be built with no arguments and
 * filled in afterwards through the mutable fields. Equality, hashCode and copy cover all 28
 * fields.
 */
data class AccountBusinessInfo(
    var bankAcctName: String = "",
    var bankAcctNo: String = "",
    var bankAcctType: String = "",
    var bankArea: String = "",
    var bankBranch: String = "",
    var bankId: String = "",
    var bankProv: String = "",
    var businessCode: String = "",
    var businessScope: String = "",
    var contactMobile: String = "",
    var contactName: String = "",
    var contractEmail: String = "",
    var corpBusinessAddress: String = "",
    var corpFixedTelephone: String = "",
    var corpName: String = "",
    var corpRegAddress: String = "",
    var industry: String = "",
    var institutionCode: String = "",
    var legalCertEndDate: String = "",
    var legalCertId: String = "",
    var legalCertStartDate: String = "",
    var legalCertType: String = "",
    var legalMobile: String = "",
    var legalName: String = "",
    var licenseEndDate: String = "",
    var licenseStartDate: String = "",
    var socialCreditCode: String = "",
    var taxCode: String = ""
)
