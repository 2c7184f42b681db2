package com.sollenia.dao;

import java.util.List;

/**
 * Helper contract keyed by String ids. The generic methods leave the type to the caller, so a
 * wrong T only fails at the cast.
 */
public interface THDaoHelperInterface {

    /**
     * 根据ID删除
     *
     * @param id
     * @return void 返回类型
     */
    public void deleteData(String id);

    /**
     * 删除全部
     */
    public void deleteAll();

    /**
     * 获取总量
     *
     * @return long 返回类型
     */
    public long getTotalCount();

    /**
     * 根据ID获取
     *
     * @return T 返回类型
     * @param id
     */
    public <T> T getDataById(String id);

    /**
     * 存入数据库
     *
     * @return void 返回类型
     */
    public <T> void addData(T entity);

    /**
     * 获取所有
     *
     * @return List 返回类型
     */
    public List getAllData();

    /**
     * 判断是否存在
     *
     * @return boolean 返回类型
     */
    public boolean hasKey(String key);
}
