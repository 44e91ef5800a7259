/*
 * Holds the signed-in user's profile, store role, organisations and permission modules as a
 * mutable bean, with getters and setters for the top-level fields. Strings start empty, and lists
 * and nested objects start as new instances, so an object built with the no-arg constructor and
 * never assigned returns non-null values. Permissions form two levels: each Permission module
 * holds a list of PermissionItem entries, each with its own code and scope. Group, Permission and
 * PermissionItem have no setters, so their values are set only at construction or by field-level
 * deserialization.
 */
package com.ixvalor.iotdata_ms.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前登录用户 (getCurrUserInfo; kept in Constants.user and stored as JSON under "loginUser")
 */
public class User {
    private int id;
    /**
     * These empty-string defaults hold only until a setter or a deserializer writes null; the
     * setters pass null through unchanged.
     */
    private String name = "";
    private String phone = "";
    private String email = "";
    private String job_number = "";
    private String head_image = "";
    /**
     * It is kept beside group, which carries its own id, and nothing here keeps the two in step.
     */
    private int group_id;
    /** 身份 (Constants.IS_CONSULT: 顾问) */
    private int identity;
    /** 登录动作：10 means the profile must be completed first */
    private int login_action;
    /** 是否代理 */
    private boolean isAgent;
    /** 当前门店角色 */
    private UserStoreRole current_user_store_role = new UserStoreRole();
    /** 所属组织 */
    private Group group = new Group();
    /**
     * Each UserOrg pairs an org_id with an IdName org_info.
     */
    private List<UserOrg> user_orgs = new ArrayList<>();
    /** 权限模块，每个模块下是各功能的权限 */
    private List<Permission> permissions = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getJob_number() {
        return job_number;
    }

    public void setJob_number(String job_number) {
        this.job_number = job_number;
    }

    public String getHead_image() {
        return head_image;
    }

    public void setHead_image(String head_image) {
        this.head_image = head_image;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public int getLogin_action() {
        return login_action;
    }

    public void setLogin_action(int login_action) {
        this.login_action = login_action;
    }

    public boolean isAgent() {
        return isAgent;
    }

    /**
     * The getter and setter drop the is prefix of the field isAgent, so bean-style tools see a
     * property named agent while the field keeps the name isAgent.
     */
    public void setAgent(boolean agent) {
        isAgent = agent;
    }

    public UserStoreRole getCurrent_user_store_role() {
        return current_user_store_role;
    }

    public void setCurrent_user_store_role(UserStoreRole current_user_store_role) {
        this.current_user_store_role = current_user_store_role;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public List<UserOrg> getUser_orgs() {
        return user_orgs;
    }

    public void setUser_orgs(List<UserOrg> user_orgs) {
        this.user_orgs = user_orgs;
    }

    public List<Permission> getPermissions() {
        return permissions;
    }

    /**
     * This replaces the list reference, so passing null makes getPermissions return null.
     */
    public void setPermissions(List<Permission> permissions) {
        this.permissions = permissions;
    }

    /** 用户所属组织 */
    public static class Group {
        private int id;
        private String name = "";
        private int org_root_id;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getOrg_root_id() {
            return org_root_id;
        }
    }

    /** 权限模块 (code, e.g. C06000) with its functions in data */
    public static class Permission {
        private String code = "";
        private String name = "";
        /**
         * It starts empty, so a module with no functions yields zero items instead of null, unless
         * a deserializer writes null.
         */
        private List<PermissionItem> data = new ArrayList<>();

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public List<PermissionItem> getData() {
            return data;
        }
    }

    /** 功能权限：scope 0 means no right */
    public static class PermissionItem {
        private String code = "";
        private String name = "";
        private int scope;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public int getScope() {
            return scope;
        }
    }
}
