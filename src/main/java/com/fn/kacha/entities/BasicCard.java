/*
 * Keeps one card's editing state: source and output paths, a stack of edit actions, a crop path,
 * the chosen template with per-template data, and sticker properties. Callers push and pop actions
 * and set fields; clean() returns the edit state to its defaults and hasEdit() tells whether any
 * of it differs from them.
 */
package com.fn.kacha.entities;

import android.text.TextUtils;

import com.fn.kacha.functions.lemoEdit.TemplateCatalog;
import com.fn.kacha.functions.lemoEdit.EditAction;
import com.fn.kacha.ui.widget.sticker.StickerProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class BasicCard implements Serializable {


    private String originPath;

    private String editPath;

    // 编辑动作的栈
    private Stack<EditAction> actionStack = new Stack<EditAction>();

    // 裁剪框
    private String cropedPath;

    /**
     * Starts at 1; neither clean() nor hasEdit() touches it, so changing it alone does not count
     * as an edit.
     */
    private int choosedFunctions = 1;

    private int templetePosition = 0;
    // 每个模版对应一份数据
    private List<Map<Integer, String>> templeteData;
    private List<StickerProperty> mPropertyModels;


    public List<StickerProperty> getPropertyModels() {
        return mPropertyModels;
    }

    public int getChoosedFunctions() {
        return choosedFunctions;
    }

    public void setChoosedFunctions(int choosedFunctions) {
        this.choosedFunctions = choosedFunctions;
    }

    public void setPropertyModels(List<StickerProperty> propertyModels) {
        this.mPropertyModels = propertyModels;
    }

    /**
     * Null until setTempleteData first runs, and null again after clean(); once the list exists, a
     * position outside it throws IndexOutOfBoundsException.
     */
    public Map<Integer, String> getTempleteData(int position) {
        return templeteData == null ? null : templeteData.get(position);
    }

    public void setTempleteData(Map<Integer, String> templeteData, int position) {
        // The list is created lazily with one empty map per TemplateCatalog.templateTypes entry so
        // set() has a slot for every template; with 3 types, positions 0 to 2 are valid.
        if (this.templeteData == null) {
            this.templeteData = new ArrayList<>();
            for (int i = 0; i < TemplateCatalog.templateTypes.length; i++) {
                this.templeteData.add(new HashMap<Integer, String>());
            }
        }
        // Stores the caller's map itself in the slot, so later changes to that map show up here.
        this.templeteData.set(position, templeteData);
    }


    public int getTempletePosition() {
        return templetePosition;
    }

    public void setTempletePosition(int templetePosition) {
        this.templetePosition = templetePosition;
    }

    public String getCropedPath() {
        return cropedPath;
    }

    public void setCropedPath(String cropedPath) {
        this.cropedPath = cropedPath;
    }

    public void addAction(EditAction action) {
        actionStack.push(action);
    }

    /**
     * Returns the live stack, so pushes or pops by a caller change what hasEdit() reports.
     */
    public Stack<EditAction> getActionStack() {
        return actionStack;
    }

    /**
     * The stack must not be empty here; Stack.pop throws EmptyStackException otherwise.
     */
    public void popAction() {
        actionStack.pop();
    }

    public void emptyAction() {
        actionStack.clear();
    }

    public boolean isStackEmpty() {
        return actionStack.empty();
    }


    public String getOriginPath() {
        return originPath;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }

    public String getEditPath() {
        return editPath;
    }

    public void setEditPath(String editPath) {
        this.editPath = editPath;
    }

    /**
     * 恢复默认设置
     */
    public void clean() {
        // originPath, editPath and choosedFunctions are left as they are.
        cropedPath = null;
        templetePosition = 0;
        templeteData = null;
        mPropertyModels = null;
        emptyAction();
    }

    public boolean hasEdit() {
        // True if any one holds: an action is stacked, cropedPath is non-empty, a sticker property
        // exists, or the template position is not 0; a card with only template 2 chosen returns
        // true.
        return !isStackEmpty() || !TextUtils.isEmpty(cropedPath) || (mPropertyModels != null && mPropertyModels.size() > 0) || templetePosition != 0;
    }
}
