/*
 * Maps view member tree keys to the property names shown for their members, with "all" as the full
 * set. getShowList returns the array of the first constant whose sign matches and throws for any
 * other key. Trees without a constant here, such as account, currency or version, cannot be looked
 * up.
 */
package kd.epm.eb.common.enums.dimensionEnums;

public enum ViewShowProperyEnum {
      ALL("all",
              new String[]{
                "number","name","aggoprt","storagetype","accounttype",
                "drcrdirect","datatype","currency","isinnerorg",
                "effdate","expdate","formulaname","vtype",
                "isagg","modifier","modifytime","modifydate","description",
                "bizchangetype","bizeffdate",
                  "orgcata"
        }),
      /**
       * Entity view members show five properties, ending with orgcata, and use modifydate rather
       * than modifytime.
       */
      ENTITY("epm_entitymembertree",
            new String[]{
                "number","name","modifier","modifydate","orgcata"
            }),

      AUDITTRIAL("epm_audittrialmembertree",
            new String[]{
                "number","name","modifier","modifydate","description",
            }),

      /**
       * Change type is the only tree constant here using modifytime instead of modifydate, and it
       * also shows aggoprt and formulaname.
       */
      CHANGETYPE("epm_changetypemembertree",
            new String[]{
                "number","name",
                "aggoprt","formulaname",
                "modifier","modifytime"
            }),

      USERDEFINED("epm_userdefinedmembertree",
            new String[]{
                "number","name","modifier","modifydate"
            }),

      /**
       * Budget period members add effdate and expdate to number, name, modifier and modifydate.
       */
      BUDGETPERIOD("epm_bperiodmembertree",
            new String[]{
                "number","name",
                "effdate", "expdate",
                "modifier", "modifydate",
            }),
     INTERNALCOMPANY( "epm_icmembertree",
            new String[]{
        "number","name","modifier","modifydate"
    });
    ;
      private String sign;
      private String[] showlist;

     private ViewShowProperyEnum(String sign, String[] showlist){
         this.sign=sign;
         this.showlist=showlist;
     }
      /**
       * @Description 根据sign获取显示的列表
       * @param sign sign
       * @return String[]
       */
      public static String[] getShowList(String sign) {
          // For "epm_userdefinedmembertree" the loop stops at USERDEFINED and returns number,
          // name, modifier and modifydate; a null sign throws NullPointerException.
          for (ViewShowProperyEnum d : values()) {
              if (sign.equals(d.sign))
                  return d.showlist;
          }
          // A key with no constant, such as "epm_accountmembertree", ends here with a
          // RuntimeException naming the key.
          throw new RuntimeException(String.format("not found DimTypesEnum by number:%s", sign));
      }



}
