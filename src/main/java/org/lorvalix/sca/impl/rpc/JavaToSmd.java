/*
 * Builds an SMD service description as hand-assembled JSON text from a class's public methods,
 * inherited ones included.
 */
package org.lorvalix.sca.impl.rpc;

import java.lang.reflect.Method;

class JavaToSmd
{

  static String interfaceToSmd(Class<?> klazz, String serviceUrl)
  {
    String name = klazz.getSimpleName();
    Method[] methods = klazz.getMethods();

    StringBuffer smdSb = new StringBuffer();
    smdSb.append("{\n   \"SMDVersion\":\".1\",\n   \"objectName\":\"");
    smdSb.append(name);
    smdSb.append("\",\n   \"serviceType\":\"JSON-RPC\",\n   \"serviceURL\":\"");
    smdSb.append(serviceUrl);
    smdSb.append("\",\n   \"methods\":[");

    for (int i = 0; i < methods.length; i++)
    {
      // A comma goes before every entry but the first, so the arrays end without a trailing comma.
      if (i != 0)
      {
        smdSb.append(",");
      }

      Class[] params = methods[i].getParameterTypes();

      smdSb.append("\n      {\n         \"name\":\"");
      smdSb.append(methods[i].getName());
      smdSb.append("\",\n         \"parameters\":[");

      for (int j = 0; j < params.length; j++)
      {

        if (j != 0)
        {
          smdSb.append(",");
        }

        // Parameters carry no real names or types: each is listed as paramN of type STRING, e.g.
        // add(int, int) yields param0 and param1.
        smdSb.append("\n            {\n               \"name\":\"param");
        smdSb.append(j);
        smdSb.append("\",\n               \"type\":\"STRING\"\n            }");

      }
      smdSb.append("\n         ]\n      }");
    }
    smdSb.append("\n   ]\n}");

    return smdSb.toString();
  }
}
