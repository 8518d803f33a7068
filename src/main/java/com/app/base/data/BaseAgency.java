/*
 * Plain public-field holder of six strings, with no behaviour.
 */
package com.app.base.data;

public class BaseAgency {
    public String circleLogo;
    public String fixLogo;
    public String id;
    public String label;
    public String titleImg;
    public String value;
}
