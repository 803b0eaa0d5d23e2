package com.prilaren.libtemplate.bean.config;

/**
 * One cartoon template of the cartoon config list. Type 1 starts from face recognition, type 2
 * picks its JSON variant by the first input's aspect.
 */
public class CartoonInfo extends TemplateEditInfo {
    private int cartoonType;

    public int getCartoonType() {
        return cartoonType;
    }
}
