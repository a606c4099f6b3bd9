<?xml version="1.0" encoding="UTF-8" standalone="no"?>
<prop atom="DATA_CONTAINER" class="com.zaltenex.vs.prop.EditorVirtualSpace">
 <prop atom="DESCR" class="com.galvedor.prop.StringProp" value="Example VirtualSpace: values sent to and received from the example web service"/>
 <prop atom="name" class="com.zaltenex.vs.prop.EditorVSField">
  <prop atom="DESCR" class="com.galvedor.prop.StringProp" value="Name sent as the 'name' parameter"/>
  <prop atom="TYPE" class="com.galvedor.prop.StringProp" value="String"/>
  <prop atom="VALUE" class="com.galvedor.prop.ValueProp" value="String:world"/>
  <prop atom="NULL" class="com.galvedor.prop.BooleanProp" value="false"/>
 </prop>
 <prop atom="greeting" class="com.zaltenex.vs.prop.EditorVSField">
  <prop atom="DESCR" class="com.galvedor.prop.StringProp" value="Greeting of the reply"/>
  <prop atom="TYPE" class="com.galvedor.prop.StringProp" value="String"/>
  <prop atom="NULL" class="com.galvedor.prop.BooleanProp" value="true"/>
 </prop>
 <prop atom="length" class="com.zaltenex.vs.prop.EditorVSField">
  <prop atom="DESCR" class="com.galvedor.prop.StringProp" value="Length of the name"/>
  <prop atom="TYPE" class="com.galvedor.prop.StringProp" value="Integer"/>
  <prop atom="VALUE" class="com.galvedor.prop.ValueProp" value="Integer:0"/>
  <prop atom="NULL" class="com.galvedor.prop.BooleanProp" value="true"/>
 </prop>
 <prop atom="ok" class="com.zaltenex.vs.prop.EditorVSField">
  <prop atom="DESCR" class="com.galvedor.prop.StringProp" value="Whether the call succeeded"/>
  <prop atom="TYPE" class="com.galvedor.prop.StringProp" value="Boolean"/>
  <prop atom="VALUE" class="com.galvedor.prop.ValueProp" value="Boolean:false"/>
  <prop atom="NULL" class="com.galvedor.prop.BooleanProp" value="false"/>
 </prop>
 <prop atom="parameters" class="com.zaltenex.vs.prop.EditorVSTable">
  <prop atom="DESCR" class="com.galvedor.prop.StringProp" value="Parameters the service received"/>
  <prop atom="name" class="com.zaltenex.vs.prop.EditorVSColumnHeader">
   <prop atom="TYPE" class="com.galvedor.prop.StringProp" value="String"/>
   <prop atom="NULL" class="com.galvedor.prop.BooleanProp" value="true"/>
  </prop>
  <prop atom="value" class="com.zaltenex.vs.prop.EditorVSColumnHeader">
   <prop atom="TYPE" class="com.galvedor.prop.StringProp" value="String"/>
   <prop atom="NULL" class="com.galvedor.prop.BooleanProp" value="true"/>
  </prop>
  <prop atom="source" class="com.zaltenex.vs.prop.EditorVSColumnHeader">
   <prop atom="TYPE" class="com.galvedor.prop.StringProp" value="String"/>
   <prop atom="NULL" class="com.galvedor.prop.BooleanProp" value="true"/>
  </prop>
  <prop atom="rows" class="com.galvedor.prop.PropCnr"/>
 </prop>
 <prop atom="callService" class="com.zaltenex.vs.prop.EditorVSAction">
  <prop atom="DESCR" class="com.galvedor.prop.StringProp" value="Calls the example web service"/>
 </prop>
</prop>
