package com.lorrato.shan.green_gen;

import java.io.Serializable;

/**
* 该类为WIFI表 主要存储WIFI名称
* 该类包括主键id，属性name，wifinum
*/

public class TianWIFI implements Serializable{
    private Long id;

    private String name;
    
    private String wifinum;
    
    public TianWIFI(Long id, String name, String wifinum) {
        this.id = id;
        this.name = name;
        this.wifinum = wifinum;
    }

    public TianWIFI() {
    }

    public TianWIFI(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

	public String getWifinum() {
		return wifinum;
	}

	public void setWifinum(String wifinum) {
		this.wifinum = wifinum;
	}
	
	public String toServeString() {
		// wifinum is written without quotes, so it must hold a JSON number. For example, name
		// "home" and wifinum "3" give {"name":"home","wifinum":3}. Backslashes and quotes in the
		// name are escaped.
		return "{\"name\":\"" + String.valueOf(this.name).replace("\\", "\\\\").replace("\"", "\\\"") + "\",\"wifinum\":"+ this.wifinum +"}";
	}


}
