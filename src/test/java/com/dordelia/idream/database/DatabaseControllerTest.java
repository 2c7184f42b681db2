/*
 * Runs insert, existence check, lookup by id and delete on the DatabaseController singleton with
 * one model whose id is "a1", expecting the stored title back and the id gone after delete, then
 * releases the instance.
 */
package com.dordelia.idream.database;

import com.dordelia.idream.IDreamTestRunner;
import com.dordelia.idream.bean.BaseModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 二维码信息表：存进去的记录按 id 能查到，删掉后查不到
 */
@RunWith(IDreamTestRunner.class)
public class DatabaseControllerTest {

    @Test
    public void aStoredModelIsFoundByItsId() {
        DatabaseController db = DatabaseController.getInstance(RuntimeEnvironment.getApplication());
        BaseModel model = new BaseModel();
        model.setId("a1");
        model.setTitle("标题");
        db.insertModel(model);
        assertTrue(db.doesModelExist("a1"));
        assertEquals("标题", db.getModelForId("a1").getTitle());
        db.deleteModel(model);
        assertFalse(db.doesModelExist("a1"));
        db.releaseInstance();
    }
}
