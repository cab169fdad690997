/*
 * Declares ModuleInfo storage operations: insert, update and delete each return an int, and
 * lookups return lists or a single module by code, name, or uid and sn.
 */
package com.ixvatia.db;

import com.ixvatia.smart.ModuleInfo;

import java.util.List;

public interface EquimentDAO {
    int delete(Object sn);

    int insert(ModuleInfo module);

    List<ModuleInfo> queryAll();

    List<ModuleInfo> queryByCategory(String uid);

    List<ModuleInfo> queryByFilters(String uid, String sn);

    List<ModuleInfo> queryByGroup(String group);

    ModuleInfo findByCode(String code);

    ModuleInfo findByKeyPair(String uid, String sn);

    ModuleInfo findByName(String name);

    int update(Object oldSn, ModuleInfo module);
}
