package net.sytador.shopping.common.data;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * A reply whose root element is a plain &lt;string&gt; with text content.
 */
@Root(name = "string", strict = false)
public class string {

    @Text(required = false)
    private String value;

    public String getValue() {
        return value;
    }
}
