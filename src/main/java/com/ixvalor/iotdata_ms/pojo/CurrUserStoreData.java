/*
 * Holds one UserStoreRole under current_user_store_role; unlike the sibling wrappers it does not
 * extend BaseData, so it carries no other fields.
 */
package com.ixvalor.iotdata_ms.pojo;

public class CurrUserStoreData {
    private UserStoreRole current_user_store_role;

    public UserStoreRole getCurrent_user_store_role() {
        return current_user_store_role;
    }

    public void setCurrent_user_store_role(UserStoreRole current_user_store_role) {
        this.current_user_store_role = current_user_store_role;
    }
}
