package com.ixvatia.db;

import com.ixvatia.smart.ModuleInfo;

import java.util.List;

/**
 * Storage contract for ModuleInfo records. find methods return one record, query methods return a
 * list.
 */
public interface EquimentDAO {
    int delete(Object obj);

    int insert(ModuleInfo module);

    List<ModuleInfo> queryAll();

    List<ModuleInfo> queryByCategory(String str);

    List<ModuleInfo> queryByFilters(String str, String str2);

    List<ModuleInfo> queryByGroup(String str);

    ModuleInfo findByCode(String str);

    ModuleInfo findByKeyPair(String str, String str2);

    ModuleInfo findByName(String str);

    int update(Object obj, ModuleInfo module);
}
