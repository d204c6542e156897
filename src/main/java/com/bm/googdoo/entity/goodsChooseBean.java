/*
 * Plain holder for one selectable specification: its id, display name, a tolerant_SVID string and
 * a list of string arrays holding the specification's values. It has no logic, and each accessor
 * reads or replaces its field without copying it.
 */
package com.bm.googdoo.entity;

import java.util.List;

public class goodsChooseBean {




    private String SpEID;

    private String SpeName;

    private String tolerant_SVID;

    private List<String[]> ProductSpeValuelist;

    public String getSpEID() {
        return SpEID;
    }

    public void setSpEID(String spEID) {
        SpEID = spEID;
    }

    public String getTolerant_SVID() {
        return tolerant_SVID;
    }

    public void setTolerant_SVID(String tolerant_SVID) {
        this.tolerant_SVID = tolerant_SVID;
    }

    public List<String[]> getProductSpeValuelist() {
		return ProductSpeValuelist;
	}

	public void setProductSpeValuelist(List<String[]> productSpeValuelist) {
		ProductSpeValuelist = productSpeValuelist;
	}

	public String getSpeName() {
        return SpeName;
    }

    public void setSpeName(String speName) {
        SpeName = speName;
    }
}
