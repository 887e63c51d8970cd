/*
 * Defines the codes and strings shared by the diagram and project DTOs: the draft project id,
 * conversion source types, diagram status and kind codes, diagram type values and display names,
 * edition levels, tag types, a shared-user id and quota states. Every field in an interface is
 * implicitly public, static and final, so other code reads them as WDConstants.X or by
 * implementing the interface. Codes from different groups reuse the same numbers, so a bare value
 * only means something next to the field it came from.
 */
package com.vp.vpserver.shared.webdiagram;

public interface WDConstants {
	
	/* 
	 * Projects 
	 * 
	 * */
	
	public final int DRAFT_PROJECT_ID = 0;
	
	/* 
	 * Diagrams 
	 * 
	 * */
	
	public final int CONVERT_DIAGRAM_TYPE_VSDX = 1;
	/**
	 * Conversion codes start at 1 with VSDX above, so zero matches none of them. They are ints,
	 * unlike the short status and kind codes.
	 */
	public final int CONVERT_DIAGRAM_TYPE_VSSX = 2;
	public final int CONVERT_DIAGRAM_TYPE_GLIFFY = 3;
	
	/**
	 * Status codes are shorts to match WDDiagramDTO.status. A new DTO whose status is never set
	 * holds 0 and so reads as PRIVATE.
	 */
	public final short DIAGRAM_STATUS_PRIVATE = 0;
	public final short DIAGRAM_STATUS_PUBLISHED = 1;
	/**
	 * The three statuses are values of one field, so a diagram carries exactly one of them at a
	 * time.
	 */
	public final short DIAGRAM_STATUS_DELETED = 2;
	
	/**
	 * UNKNOWN is 0, the value a short field gets by default. WDDiagramDTO.kind instead starts at
	 * 1, which is DIAGRAM.
	 */
	public final short DIAGRAM_KIND_UNKNOWN = 0;
	public final short DIAGRAM_KIND_DIAGRAM = 1;
	public final short DIAGRAM_KIND_FORM = 2;
	public final short DIAGRAM_KIND_TABULAR = 3; // spreadsheet
	public final short DIAGRAM_KIND_WORKFLOW = 4;
	public final short DIAGRAM_KIND_WORKFLOW_DIAGRAM = 5;
	public final short DIAGRAM_KIND_INTERNAL_FORM = 6;
	public final short DIAGRAM_KIND_MODEL_SCHEMA = 7;
	public final short DIAGRAM_KIND_INFOART = 8; // Infographic
	public final short DIAGRAM_KIND_WEBSITE = 9; // WebSite Builder
	public final short DIAGRAM_KIND_PDFEDITOR = 10; // PDF Editor
	public final short DIAGRAM_KIND_PHOTO_EFFECTS_STUDIO = 11; // Photo Effects Studio
	public final short DIAGRAM_KIND_ANIMATED_EXPLAINER = 12; // Animated Explainers
	public final short DIAGRAM_KIND_OFFICE = 13; // Office editor
	public final short DIAGRAM_KIND_BRAINSTORM = 14;
	public final short DIAGRAM_KIND_DATA_STUDIO_SHEET = 15;
	public final short DIAGRAM_KIND_DIAGRAM_AS_CODE = 16;
	public final short DIAGRAM_KIND_CHART_EDITOR = 17;
	
	/**
	 * Numbering jumps from 17 to 51 here and then to 1000. A range test such as kind <= 17 leaves
	 * out INFOART_EDITOR and WORKPLACE, and kinds cannot serve as array indices.
	 */
	public final short DIAGRAM_KIND_INFOART_EDITOR = 51; // Infographic Editor
	
	/**
	 * 1000 still fits in a short, whose upper limit is 32767.
	 */
	public final short DIAGRAM_KIND_WORKPLACE = 1000; 
	
	/**
	 * Type values are matched as strings, so the exact spelling and case of each value is what
	 * counts, not the constant's name.
	 */
	public final String DIAGRAM_TYPE_ITIL_DIAGRAM = "ITILDiagram";
	public final String DIAGRAM_TYPE_PACKAGE_DIAGRAM = "PackageDiagram";
	public final String DIAGRAM_TYPE_COMPONENT_DIAGRAM = "ComponentDiagram";
	public final String DIAGRAM_TYPE_STATE_MACHINE_DIAGRAM = "StateMachineDiagram";
	public final String DIAGRAM_TYPE_DEPLOYMENT_DIAGRAM = "DeploymentDiagram";
	public final String DIAGRAM_TYPE_ACTIVITY_DIAGRAM = "ActivityDiagram";
	public final String DIAGRAM_TYPE_SEQUENCE_DIAGRAM = "SequenceDiagram";
	public final String DIAGRAM_TYPE_USE_CASE_DIAGRAM = "UseCaseDiagram";
	public final String DIAGRAM_TYPE_CLASS_DIAGRAM = "ClassDiagram";	
	public final String DIAGRAM_TYPE_FLOWCHART = "Flowchart";
	public final String DIAGRAM_TYPE_BASIC_DIAGRAM = "BasicDiagram";
	public final String DIAGRAM_TYPE_AZURE_DIAGRAM = "AzureDiagram";
	public final String DIAGRAM_TYPE_AWS_DIAGRAM = "AWSDiagram";
	public final String DIAGRAM_TYPE_BUSINESS_PROCESS_DIAGRAM = "BusinessProcessDiagram";
	public final String DIAGRAM_TYPE_VALUE_CHAIN_ANALYSIS = "ValueChainAnalysis";
	public final String DIAGRAM_TYPE_SWOT_ANALYSIS = "SWOTAnalysis";
	public final String DIAGRAM_TYPE_PEST_ANALYSIS = "PESTAnalysis";
	public final String DIAGRAM_TYPE_FOUR_CORNERS_ANALYSIS = "FourCornersAnalysis";
	public final String DIAGRAM_TYPE_FIVE_FORCES_ANALYSIS = "FiveForcesAnalysis";
	public final String DIAGRAM_TYPE_PERT_CHART = "PERTChart";
	public final String DIAGRAM_TYPE_ARCHIMATE_DIAGRAM = "ArchiMateDiagram";
	public final String DIAGRAM_TYPE_GOOGLE_CLOUD_PLATFORM_DIAGRAM = "GoogleCloudPlatformDiagram";
	public final String DIAGRAM_TYPE_ALIBABA_CLOUD_ARCHITECTURE_DIAGRAM = "AlibabaCloudArchitectureDiagram";
	public final String DIAGRAM_TYPE_TENCENT_CLOUD_ARCHITECTURE_DIAGRAM = "TencentCloudArchitectureDiagram";
	/**
	 * This value drops the Diagram ending that the constant name has, and so does the IBM value
	 * below. A type string built from the constant name would not match it.
	 */
	public final String DIAGRAM_TYPE_ORACLE_CLOUD_INFRASTRUCTURE_DIAGRAM = "OracleCloudInfrastructure";
	public final String DIAGRAM_TYPE_IBM_CLOUD_ARCHITECTURE_DIAGRAM = "IBMCloudArchitecture";
	public final String DIAGRAM_TYPE_VENN_DIAGRAM = "VennDiagram";
	public final String DIAGRAM_TYPE_DFD = "DataFlowDiagram";
	public final String DIAGRAM_TYPE_ERD = "ERDiagram";
	public final String DIAGRAM_TYPE_ORGANIZATION_CHART = "OrganizationChart";
	public final String DIAGRAM_TYPE_MIND_MAP_DIAGRAM = "MindMapDiagram";
	public final String DIAGRAM_TYPE_FLOOR_PLAN = "FloorPlan";
	public final String DIAGRAM_TYPE_NETWORK_DIAGRAM = "NetworkDiagram";
	public final String DIAGRAM_TYPE_RACK_DIAGRAM = "RackDiagram";
	public final String DIAGRAM_TYPE_CIRCUIT_DIAGRAM = "CircuitDiagram";
	public final String DIAGRAM_TYPE_LOGIC_DIAGRAM = "LogicDiagram";
	public final String DIAGRAM_TYPE_PIPING_DIAGRAM = "PipingDiagram";
	public final String DIAGRAM_TYPE_PROCESS_FLOW_DIAGRAM = "ProcessFlowDiagram";
	public final String DIAGRAM_TYPE_WIRING_DIAGRAM = "WiringDiagram";
	public final String DIAGRAM_TYPE_AREA_CHART = "AreaChart";
	public final String DIAGRAM_TYPE_BAR_CHART = "BarChart";
	public final String DIAGRAM_TYPE_BUBBLE_CHART = "BubbleChart";
	public final String DIAGRAM_TYPE_COLUMN_CHART = "ColumnChart";
	public final String DIAGRAM_TYPE_DOUGHNUT_CHART = "DoughnutChart";
	public final String DIAGRAM_TYPE_FUNNEL_CHART = "FunnelChart";	
	public final String DIAGRAM_TYPE_GAUGE_CHART = "GaugeChart";
	public final String DIAGRAM_TYPE_HEATMAP_CHART = "HeatmapChart";
	public final String DIAGRAM_TYPE_LINE_CHART = "LineChart";
	public final String DIAGRAM_TYPE_PICTORIAL_CHART = "PictorialChart";
	public final String DIAGRAM_TYPE_PIE_CHART = "PieChart";
	public final String DIAGRAM_TYPE_PYRAMID_CHART = "PyramidChart";
	public final String DIAGRAM_TYPE_RADAR_CHART = "RadarChart";
	public final String DIAGRAM_TYPE_RADIAL_CHART = "RadialChart";
	public final String DIAGRAM_TYPE_SCATTER_CHART = "ScatterChart";
	public final String DIAGRAM_TYPE_TREEMAP_CHART = "TreemapChart";
	/**
	 * The value is RoseChart with no Wind in it, and the display name below is likewise Rose
	 * Chart.
	 */
	public final String DIAGRAM_TYPE_WIND_ROSE_CHART = "RoseChart";
	public final String DIAGRAM_TYPE_INFOGRAPHIC = "Infographic";
	public final String DIAGRAM_TYPE_DASHBOARD = "Dashboard";
	public final String DIAGRAM_TYPE_GANTT_CHART = "GanttChart";
	public final String DIAGRAM_TYPE_PROCESS_CANVAS = "ProcessCanvas";
	public final String DIAGRAM_TYPE_BUSINESS_PROCESS_REENGINEERING = "BusinessProcessReengineering";
	public final String DIAGRAM_TYPE_QUALITY_CONTROL_CANVAS = "QualityControlCanvas";

	/**
	 * Holds references to the three type constants declared just above, so a type string is a
	 * member when it equals one of them. An initializer may name a field by simple name only after
	 * that field's declaration, so this array and the two below must stay beneath the constants
	 * they list.
	 */
	public final String[] DIAGRAM_TYPES_INVISIBLE = {
			DIAGRAM_TYPE_PROCESS_CANVAS,
			DIAGRAM_TYPE_BUSINESS_PROCESS_REENGINEERING,
			DIAGRAM_TYPE_QUALITY_CONTROL_CANVAS
	};
	
	public final String DIAGRAM_TYPE_CUSTOMER_JOURNEY_MAPPING = "CustomerJourneyMapping";
	public final String DIAGRAM_TYPE_PROCESS_MAP = "ProcessMap";	
	public final String DIAGRAM_TYPE_COMPETITOR_ANALYSIS = "CompetitorAnalysis";	
	public final String DIAGRAM_TYPE_ROOT_CAUSE_ANALYSIS = "RootCauseAnalysis";
	
	/**
	 * Puts CustomerJourneyMapping first, then the three other types declared just above it.
	 */
	public final String[] DIAGRAM_TYPE_CUSTOMER_JOURNEY_MAPPING_COMPATIBLES = {
			DIAGRAM_TYPE_CUSTOMER_JOURNEY_MAPPING,
			DIAGRAM_TYPE_PROCESS_MAP,
			DIAGRAM_TYPE_COMPETITOR_ANALYSIS,
			DIAGRAM_TYPE_ROOT_CAUSE_ANALYSIS 
	};
	
	/**
	 * Lists the five analysis types in the same order as their declarations: Value Chain, SWOT,
	 * PEST, Four Corners, Five Forces.
	 */
	public final String[] STRATEGIC_ANALYSIS_DIAGRAMS = {
			DIAGRAM_TYPE_VALUE_CHAIN_ANALYSIS,
			DIAGRAM_TYPE_SWOT_ANALYSIS,
			DIAGRAM_TYPE_PEST_ANALYSIS,
			DIAGRAM_TYPE_FOUR_CORNERS_ANALYSIS,
			DIAGRAM_TYPE_FIVE_FORCES_ANALYSIS
	};
	
	/**
	 * Business Area
	 */
	public final String DIAGRAM_NAME_ITIL_DIAGRAM = "ITIL Diagram";
	/**
	 * Display names contain spaces, unlike most type values. They form a separate set, and no code
	 * here pairs a name with its type.
	 */
	public final String DIAGRAM_NAME_FLOOR_PLAN = "Floor Plan";
	/**
	 * No DIAGRAM_TYPE value in this interface matches this name.
	 */
	public final String DIAGRAM_NAME_BUSINESS_CONCEPT_DIAGRAM = "Business Concept Diagram";
	public final String DIAGRAM_NAME_VENN_DIAGRAM = "Venn Diagram";
	public final String DIAGRAM_NAME_PERT_CHART = "PERT Chart";
	public final String DIAGRAM_NAME_MIND_MAP_DIAGRAM = "Mind Map Diagram";
	public final String DIAGRAM_NAME_PROCESS_FLOW_DIAGRAM = "Process Flow Diagram";
	public final String DIAGRAM_NAME_RACK_DIAGRAM = "Rack Diagram";
	public final String DIAGRAM_NAME_NETWORK_DIAGRAM = "Network Diagram";
	public final String DIAGRAM_NAME_TENCENT_CLOUD_ARCHITECTURE_DIAGRAM = "Tencent Cloud Architecture Diagram";
	public final String DIAGRAM_NAME_ALIBABA_CLOUD_ARCHITECTURE_DIAGRAM = "Alibaba Cloud Architecture Diagram";
	public final String DIAGRAM_NAME_ORACLE_CLOUD_INFRASTRUCTURE_DIAGRAM = "Oracle Cloud Infrastructure Diagram";
	public final String DIAGRAM_NAME_IBM_CLOUD_ARCHITECTURE_DIAGRAM = "IBM Cloud Architecture Diagram";
	public final String DIAGRAM_NAME_GOOGLE_CLOUD_PLATFORM_DIAGRAM = "Google Cloud Platform Diagram";
	/**
	 * Worded Azure Architecture, while the matching type is DIAGRAM_TYPE_AZURE_DIAGRAM with value
	 * AzureDiagram, so neither string can be derived from the other.
	 */
	public final String DIAGRAM_NAME_AZURE_ARCHITECTURE_DIAGRAM = "Azure Architecture Diagram";
	public final String DIAGRAM_NAME_AWS_ARCHITECTURE_DIAGRAM = "AWS Architecture Diagram";
	public final String DIAGRAM_NAME_VALUE_CHAIN_ANALYSIS = "Value Chain Analysis";
	public final String DIAGRAM_NAME_FOUR_CORNERS_ANALYSIS = "Four Corners Analysis";
	public final String DIAGRAM_NAME_PEST_ANALYSIS = "PEST Analysis";
	public final String DIAGRAM_NAME_FIVE_FORCES_ANALYSIS = "Five Forces Analysis";
	public final String DIAGRAM_NAME_SWOT_ANALYSIS = "SWOT Analysis";
	public final String DIAGRAM_NAME_ORGANIZATION_CHART = "Organization Chart";
	/**
	 * This string equals DIAGRAM_TYPE_FLOWCHART's value, as Infographic and Dashboard below also
	 * do. Such a string alone cannot tell whether it came from a type or a name.
	 */
	public final String DIAGRAM_NAME_FLOWCHART = "Flowchart";

	/**
	 * IT Area
	 */
	public final String DIAGRAM_NAME_BUSINESS_PROCESS_DIAGRAM = "Business Process Diagram";
	public final String DIAGRAM_NAME_ENTITY_RELATIONSHIP_DIAGRAM = "Entity Relationship Diagram";
	public final String DIAGRAM_NAME_DATA_FLOW_DIAGRAM = "Data Flow Diagram";
	public final String DIAGRAM_NAME_PACKAGE_DIAGRAM = "Package Diagram";
	public final String DIAGRAM_NAME_STATE_MACHINE_DIAGRAM = "State Machine Diagram";
	public final String DIAGRAM_NAME_COMPONENT_DIAGRAM = "Component Diagram";
	public final String DIAGRAM_NAME_DEPLOYMENT_DIAGRAM = "Deployment Diagram";
	public final String DIAGRAM_NAME_ACTIVITY_DIAGRAM = "Activity Diagram";
	public final String DIAGRAM_NAME_SEQUENCE_DIAGRAM = "Sequence Diagram";
	public final String DIAGRAM_NAME_USE_CASE_DIAGRAM = "Use Case Diagram";
	public final String DIAGRAM_NAME_CLASS_DIAGRAM = "Class Diagram";
	public final String DIAGRAM_NAME_ARCHI_MATE_DIAGRAM = "ArchiMate Diagram";
	
	/**
	 * Engineering Area
	 */
	public final String DIAGRAM_NAME_LOGIC_DIAGRAM = "Logic Diagram";
	public final String DIAGRAM_NAME_PIPING_DIAGRAM = "Piping Diagram";
	public final String DIAGRAM_NAME_CIRCUIT_DIAGRAM = "Circuit Diagram";
	public final String DIAGRAM_NAME_WIRING_DIAGRAM = "Wiring Diagram";
	
	/**
	 * Infographic
	 */
	public final String DIAGRAM_NAME_AREA_CHART = "Area Chart";
	public final String DIAGRAM_NAME_BAR_CHART = "Bar Chart";
	public final String DIAGRAM_NAME_BUBBLE_CHART = "Bubble Chart";
	public final String DIAGRAM_NAME_COLUMN_CHART = "Column Chart";
	public final String DIAGRAM_NAME_DOUGHNUT_CHART = "Doughnut Chart";
	public final String DIAGRAM_NAME_FUNNEL_CHART = "Funnel Chart";
	public final String DIAGRAM_NAME_GAUGE_CHART = "Gauge Chart";
	public final String DIAGRAM_NAME_HEATMAP_CHART = "Heatmap Chart";
	public final String DIAGRAM_NAME_LINE_CHART = "Line Chart";
	public final String DIAGRAM_NAME_PICTORIAL_CHART = "Pictorial Chart";
	public final String DIAGRAM_NAME_PIE_CHART = "Pie Chart";
	public final String DIAGRAM_NAME_PYRAMID_CHART = "Pyramid Chart";
	public final String DIAGRAM_NAME_RADAR_CHART = "Radar Chart";
	public final String DIAGRAM_NAME_RADIAL_CHART = "Radial Chart";
	public final String DIAGRAM_NAME_SCATTER_CHART = "Scatter Chart";
	public final String DIAGRAM_NAME_TREEMAP_CHART = "Treemap Chart";
	public final String DIAGRAM_NAME_WIND_ROSE_CHART = "Rose Chart";
	public final String DIAGRAM_NAME_INFOGRAPHIC = "Infographic";
	
	public final String DIAGRAM_NAME_CUSTOMER_JOURNEY_MAPPING = "Customer Journey Mapping";
	
	public final String DIAGRAM_NAME_PROCESS_CANVAS = "Process Canvas";

	public final String DIAGRAM_NAME_DASHBOARD = "Dashboard";
	
	/**
	 * Edition codes rise in the listed order but skip numbers (1, 2, 5, 7, 12, 14). Adding one
	 * does not give the next edition, and values such as 3 or 13 match none.
	 */
	public final int EDITION_VIEWER = 1;
	public final int EDITION_COMMUNITY = 2;
	public final int EDITION_MODELER = 5;
	public final int EDITION_STANDARD = 7;
	public final int EDITION_PROFESSIONAL = 12;
	public final int EDITION_ENTERPRISE = 14;
	
	/**
	 * Online editions run 0 to 5 without gaps and overlap the codes above. For example, 2 is both
	 * EDITION_COMMUNITY and ONLINE_EDITION_ESSENTIAL.
	 */
	public final int ONLINE_EDITION_EXPRESS = 0;
	public final int ONLINE_EDITION_STARTER = 1;
	public final int ONLINE_EDITION_ESSENTIAL = 2;
	public final int ONLINE_EDITION_PREMIUM = 3;
	public final int ONLINE_EDITION_ADVANCE = 4;
	public final int ONLINE_EDITION_COMBO = 5;
	
	/**
	 * Tag types start at 1, so a short left at its default of 0 matches neither.
	 */
	public final short WEB_TAG_TYPE_SYSTEM = 1;
	public final short WEB_TAG_TYPE_USER = 2;
	
	/**
	 * A negative id, so it differs from any id that is zero or positive.
	 */
	public final int USER_INFO_ID_SHARED_USER = -1;
	
	/**
	 * SUCCESS is 0, so a short field left at its default compares equal to SUCCESS, not PENDING.
	 */
	public final short API_QUOTA_STATUS_SUCCESS = 0;
	public final short API_QUOTA_STATUS_PENDING = 1;
	
	/**
	 * These share wording with the kinds FORM (2), DATA_STUDIO_SHEET (15), TABULAR (3) and WEBSITE
	 * (9), while Webpage has no kind of that name. WDDiagramDTO keeps the short kind and the
	 * String type in separate fields.
	 */
	public final String DIAGRAM_TYPE_FORM = "Form";
	public final String DIAGRAM_TYPE_DATA_STUDIO_SHEET = "DataStudioSheet";
	public final String DIAGRAM_TYPE_TABULAR = "Tabular";
	public final String DIAGRAM_TYPE_WEBSITE = "Website";
	public final String DIAGRAM_TYPE_WEBPAGE = "Webpage";
}
