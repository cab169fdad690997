/*
 * Declares storage operations for MenuModule records kept per user, product type and menu code, in
 * a main table and a separate local table.
 */
package com.ixvatia.db;

import com.ixvatia.smart.MenuModule;

import java.util.List;

public interface MenuDAO {
		/**
		 * In MenuDAOImpl, the int results are 1 when the underlying DBHelper call reports success
		 * and 0 otherwise.
		 */
		int save(MenuModule mm) throws Exception;
		int updateByCode(Object code,MenuModule mm) throws Exception;
		MenuModule getByCode(String code,String pt) throws Exception;
		MenuModule getById(String id) throws Exception;
		MenuModule getLocalById(String id) throws Exception;
        MenuModule getLocalByCode(String code,String pt) throws Exception;
		boolean saveAll(List<MenuModule> list) throws Exception;
		int deleteById(Object id) throws Exception;
		/**
		 * Reports nothing back, so a caller cannot tell whether any row was removed.
		 */
		void deleteByIdAndType(String id,String pt);
		void deleteList(List<MenuModule> list) throws Exception;
		int deleteAll();
		List<MenuModule> getAll() throws  Exception;
		List<MenuModule> getBySn(String sn) throws Exception;
	    List<MenuModule> getByOpType(String productType, String opType);
		int saveLocal(MenuModule module) throws Exception;
        List<MenuModule> getByProductType(String productType) throws Exception;
	    MenuModule getByIdAndType(String mid,String pt) throws Exception;

		int saveWithType(MenuModule mm,String type) throws Exception;
		int deleteLocal(Object id)throws Exception;
		int updateLocal(Object code, MenuModule mm)throws Exception;

	    List<MenuModule> getByMenuType(String menuType);
}
